/*
 * Asks for a Yes/No answer about resigning the level. Each click plays the click sound and closes
 * with Yes or No, which the listener given to the constructor receives.
 */
package se.braravo.xmastree.popups;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import se.braravo.android.game2d.GameContext;
import se.braravo.android.gui.PopupDialog;
import se.braravo.android.gui.PopupDialogListener;
import se.braravo.xmastree.R;

public class GameResignPopup extends PopupDialog implements View.OnClickListener
{
	
	private GameContext mGameContext;
	private TextView mResignYes;
	
	public GameResignPopup(Activity activity, ViewGroup parent, PopupDialogListener listener, GameContext gameContext)
	{
		super(activity, parent, listener);
		
		mGameContext = gameContext;
		
		setLayoutAndDialog(R.layout.popup_resign, R.id.gameResign_popup);
		
		// Uses the outer in/out animations with the instant resources, while the About and
		// next-game popups set inner grow animations.
		setInAnimation(R.anim.instant_in);
		setOutAnimation(R.anim.instant_out);
		
		mResignYes = (TextView)getView().findViewById(R.id.gameResign_yes);
		TextView resignNo = (TextView)getView().findViewById(R.id.gameResign_no);

		mResignYes.setOnClickListener(this);
		resignNo.setOnClickListener(this);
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
    
	@Override
	public void onClick(View v)
	{
		// Only the two buttons register this listener, so any other view is the No button.
		if (v == mResignYes)
		{
			mGameContext.mSoundManager.playSound("sound_button_click");
			closeView(PopupDialogListener.PopupResult.Yes);
		}
		else
		{
			mGameContext.mSoundManager.playSound("sound_button_click");
			closeView(PopupDialogListener.PopupResult.No);
		}
	}

}
