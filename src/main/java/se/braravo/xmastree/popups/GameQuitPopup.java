/*
 * Asks for a Yes/No answer about quitting, with a medium-rectangle banner shown beneath. Both
 * buttons share this popup's onClick, which plays the click sound and closes with Yes or No, so
 * the listener given to the constructor receives the answer. The banner is activated when the
 * dialog activates and deactivated when it deactivates.
 */
package se.braravo.xmastree.popups;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import se.braravo.android.ads.AdManager2;
import se.braravo.android.ads.banner.AdUnit;
import se.braravo.android.ads.banner.BannerUnitProxy;
import se.braravo.android.game2d.GameContext;
import se.braravo.android.gui.PopupDialog;
import se.braravo.android.gui.PopupDialogListener;
import se.braravo.xmastree.R;

public class GameQuitPopup extends PopupDialog implements View.OnClickListener
{
	private BannerUnitProxy	mAdUnit;
	
	private GameContext mGameContext;
	private TextView mQuitYes;
	
	public GameQuitPopup(Activity activity, ViewGroup parent, PopupDialogListener listener, GameContext gameContext)
	{
		super(activity, parent, listener);
		
		mGameContext = gameContext;
		
		setLayoutAndDialog(R.layout.popup_quit, R.id.gameQuit_popup);
		
		mQuitYes = (TextView)getView().findViewById(R.id.gameQuit_yes);
		TextView quitNo = (TextView)getView().findViewById(R.id.gameQuit_no);

		mQuitYes.setOnClickListener(this);
		quitNo.setOnClickListener(this);
		

		// The activation hooks skip a null banner unit.
		mAdUnit = AdManager2.getInstance().createBannerAd(getActivity(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", AdUnit.AdType.MediumRectangle, (RelativeLayout)getView().findViewById(R.id.gameQuit_ad));
	}

	@Override
	protected void onDialogAttached()
	{
	}

	@Override
	protected void onDialogActivating()
	{
		if (mAdUnit != null)
		{
			AdManager2.getInstance().activateUnit(mAdUnit);
		}
	}

	@Override
	protected void onDialogActivated()
	{
	}

	@Override
	protected void onDialogDeactivating()
	{
		if (mAdUnit != null)
		{
			AdManager2.getInstance().deactivateUnit(mAdUnit, false);
		}
	}
    
	@Override
	public void onClick(View v)
	{
		// Only the two buttons are registered with this listener, so any view other than Yes
		// counts as No.
		if (v == mQuitYes)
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
