/*
 * Shows the help layout as a popup with every lifecycle hook empty; unlike the About and next-game
 * popups it sets no grow animations and wires no clicks in code.
 */
package se.braravo.xmastree.popups;

import android.app.Activity;
import android.view.ViewGroup;

import se.braravo.android.gui.PopupDialog;
import se.braravo.android.gui.PopupDialogListener;
import se.braravo.xmastree.R;

public class GameHelpPopup extends PopupDialog
{
	public GameHelpPopup(Activity activity, ViewGroup parent, PopupDialogListener listener)
	{
		super(activity, parent, listener);
		
		setLayoutAndDialog(R.layout.popup_help, R.id.gameHelp_popup);
	}

	@Override
	protected void onDialogAttached()
	{
	}

	@Override
	protected void onDialogActivating()
	{
	}

	@Override
	protected void onDialogActivated()
	{
	}

	@Override
	protected void onDialogDeactivating()
	{
	}
}
