/*
 * Drives the pause menu: four buttons sit in one container with a single touch listener that
 * hit-tests each button's bounds itself instead of using per-button clicks. While a finger is down
 * or moving, the button under it floats up and the previously highlighted one floats down; on
 * release, the button under the finger fires its action. The settings and resign popups are
 * created up front on the same parent; a Yes from resign is forwarded to the controller, and the
 * back key closes whichever child is open. A banner ad is activated and deactivated together with
 * this dialog.
 */
package se.braravo.xmastree.popups;

import android.app.Activity;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import se.braravo.android.ads.AdManager2;
import se.braravo.android.ads.banner.AdUnit;
import se.braravo.android.ads.banner.BannerUnitProxy;
import se.braravo.android.game2d.GameContext;
import se.braravo.android.game2d.StateController;
import se.braravo.android.gui.PopupDialog;
import se.braravo.android.gui.PopupDialogListener;
import se.braravo.xmastree.R;
import se.braravo.xmastree.game.XMasTreeGameSettings;

public class GamePausedPopup extends PopupDialog
{
	private BannerUnitProxy	mAdUnit;
	
	private GameSettingsPopup mSettingsPopup;
	private GameResignPopup mResignPopup;
	private GameContext	mGameContext;
	
	private GamePausedController 	mController;
	/**
	 * Reused scratch rectangle so that hit-testing allocates nothing per touch event.
	 */
	private RectF					mTouchRect			= new RectF();
	
	/**
	 * Index order is relied on by handleButtonUp: 0 go back, 1 settings, 2 resign, 3 continue.
	 */
	private TextView[]				mButtons			= new TextView[4];
	/**
	 * Index of the raised button, or -1 when none is raised; both activation hooks reset it
	 * without animating.
	 */
	private int						mPreviousHighlightButton = -1;

	private Animation				mFloatUp;
	private Animation				mFloatDown;

	public GamePausedPopup(Activity activity, ViewGroup parent, PopupDialogListener listener, GamePausedController controller, StateController setController, XMasTreeGameSettings gameSettings, GameContext gameContext)
	{
		super(activity, parent, listener);
		
		mGameContext = gameContext;
		// The settings popup gets a null listener, so its close result is not observed here.
		mSettingsPopup = new GameSettingsPopup(activity, parent, null, gameSettings, setController);
		// Resign results come back through onResignListener, which forwards only Yes to the
		// controller.
		mResignPopup = new GameResignPopup(activity, parent, onResignListener, mGameContext);
		
		mController = controller;
		
		setLayoutAndDialog(R.layout.popup_paused, R.id.gamePaused_popup);
		
		LinearLayout buttonLayout = (LinearLayout)getView().findViewById(R.id.gamePaused_buttonContainer);
		// Event coordinates are relative to this container and are compared with each button's
		// getLeft/getTop, which are relative to the button's own parent; the hit test therefore
		// holds when the buttons are direct children of this container.
		buttonLayout.setOnTouchListener(onButtonTouch);
		
		mButtons[0] = (TextView)getView().findViewById(R.id.gamePaused_goBackButton);
		mButtons[1] = (TextView)getView().findViewById(R.id.gamePaused_settingsButton);
		mButtons[2] = (TextView)getView().findViewById(R.id.gamePaused_resignButton);
		mButtons[3] = (TextView)getView().findViewById(R.id.gamePaused_continueButton);
		
		mFloatUp = AnimationUtils.loadAnimation(getActivity(), R.anim.float_up);
		mFloatDown = AnimationUtils.loadAnimation(getActivity(), R.anim.float_down);

		// The activation hooks guard against a null banner unit.
		mAdUnit = AdManager2.getInstance().createBannerAd(getActivity(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", AdUnit.AdType.MediumRectangle, (RelativeLayout)getView().findViewById(R.id.gamePaused_ad));
	}

	@Override
	protected void onDialogAttached()
	{
	}

	@Override
	protected void onDialogActivating()
	{
		mPreviousHighlightButton = -1;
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
		mPreviousHighlightButton = -1;
		if (mAdUnit != null)
		{
			AdManager2.getInstance().deactivateUnit(mAdUnit, false);
		}
	}

	@Override
    public boolean handleBackPressed()
    {
		// Settings is checked before resign. Returning true consumes the back press after closing
		// a child; false leaves the press to the caller.
		if (mSettingsPopup.isOpen())
		{
			mSettingsPopup.closeView();
			return true;
		}
		
		if (mResignPopup.isOpen())
		{
			mResignPopup.closeView();
			return true;
		}
		
		return false;
    }
	
	private View.OnTouchListener onButtonTouch = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			boolean bOnButton = false;
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)
			{
				for (int i=0; i<mButtons.length; i++)
				{
					mTouchRect.set(mButtons[i].getLeft(), mButtons[i].getTop(), mButtons[i].getRight(), mButtons[i].getBottom());
					// Example: dragging from settings to a point outside every button finds no
					// match, leaves bOnButton false, and highlight(-1) floats settings back down.
					if (mTouchRect.contains(event.getX(), event.getY()))
					{
						if (i != mPreviousHighlightButton)
						{
							// Skipping the already raised index avoids restarting its float-up
							// animation on every move event.
							highlight(i);
						}
						bOnButton = true;
						break;
					}
				}
				
				if (mPreviousHighlightButton >= 0 && !bOnButton)
				{
					highlight(-1);
				}
			}
			else if (action == MotionEvent.ACTION_UP)
			{
				handleButtonUp(event.getX(), event.getY());
			}
			// Always consumed, so the container keeps receiving the MOVE and UP events of the same
			// gesture.
			return true;
		}
	};
	
	/**
	 * Floats down the currently raised button, records the new index, then floats that one up;
	 * passing -1 only lowers.
	 */
	private void highlight(int button)
	{
		if (mPreviousHighlightButton >= 0)
		{
			mButtons[mPreviousHighlightButton].startAnimation(mFloatDown);
		}
		
		mPreviousHighlightButton = button;
		
		if (mPreviousHighlightButton >= 0)
		{
			mButtons[mPreviousHighlightButton].startAnimation(mFloatUp);
		}
	}
	
	/**
	 * Only the first button containing the point acts. Settings and resign ignore a release while
	 * their popup is already open, so the sound and openView are not repeated.
	 */
	private void handleButtonUp(float x, float y)
	{
		for (int i=0; i<mButtons.length; i++)
		{
			mTouchRect.set(mButtons[i].getLeft(), mButtons[i].getTop(), mButtons[i].getRight(), mButtons[i].getBottom());
			if (mTouchRect.contains(x, y))
			{
				if (i == 0)
				{
					// Go Back
					mGameContext.mSoundManager.playSound("sound_button_click");
					mController.goBack();
				}
				else if (i == 1)
				{
					// Settings
					if (!mSettingsPopup.isOpen())
					{
						mGameContext.mSoundManager.playSound("sound_button_click");
						mSettingsPopup.openView();
					}
				}
				else if (i == 2)
				{
					// Resign
					if (!mResignPopup.isOpen())
					{
						mGameContext.mSoundManager.playSound("sound_button_click");
						mResignPopup.openView();
					}
				}
				else if (i == 3)
				{
					// Continue
					mGameContext.mSoundManager.playSound("sound_button_click");
					mController.continuePlaying();
				}
				break;
			}
		}
	}
	
	private PopupDialogListener onResignListener = new PopupDialogListener()
	{
		@Override
		public void onPopupClosed(PopupDialogListener.PopupResult result)
		{
			// Any result other than Yes leaves the pause menu open and the level running.
			if (result == PopupDialogListener.PopupResult.Yes)
			{
				mController.resignLevel();
			}
		}
		
		@Override
		public void onPopupOpened()
		{
		}
	};

}
