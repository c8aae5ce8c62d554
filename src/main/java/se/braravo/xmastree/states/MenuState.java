/*
 * Drives the main menu screen, where two full-screen panels, the menu and the level list, slide
 * horizontally past each other under two PanelAnimator instances. Each frame onUpdate advances the
 * animators and the optional snow, and drawFrame paints whichever panel is visible or still
 * moving. Touch events reach a panel only while it is shown and at rest. Popups and the banner ad
 * are built in onCreateUIElements, so handleBackPressed and the open callbacks depend on that call
 * having run first. Activation runs a consent check backed by a counter kept in shared
 * preferences. Starting a level first asks whether to resume a stored unfinished game.
 */
package se.braravo.xmastree.states;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Point;
import android.widget.RelativeLayout;

import se.braravo.android.ads.AdManager2;
import se.braravo.android.ads.banner.AdUnit;
import se.braravo.android.ads.banner.BannerUnitProxy;
import se.braravo.android.ads.consent2.ConsentGathererListener;
import se.braravo.android.ads.consent2.ConsentTools;
import se.braravo.android.game2d.EngineState;
import se.braravo.android.game2d.StateController;
import se.braravo.android.gfx2d.SnowFallEffect;
import se.braravo.android.gui.PopupDialogListener;
import se.braravo.xmastree.R;
import se.braravo.xmastree.game.GameController;
import se.braravo.xmastree.game.GameState;
import se.braravo.xmastree.game.GameStorage;
import se.braravo.xmastree.game.XMasTreeGameSettings;
import se.braravo.xmastree.levels.Level;
import se.braravo.xmastree.levels.LevelManager;
import se.braravo.xmastree.popups.GameAboutPopup;
import se.braravo.xmastree.popups.GameHelpPopup;
import se.braravo.xmastree.popups.GameQuitPopup;
import se.braravo.xmastree.popups.GameSettingsPopup;
import se.braravo.xmastree.popups.GameStatsPopup;

/**
 * Main screen. Display setting, about and play screen.
 * 
 * 
 */
public class MenuState extends EngineState implements MenuPanelListener,LevelsPanelListener
{
	/**
	 * Tells handleBackPressed which panel is shown; openPlay clears it and handleBackPressed sets
	 * it again after sliding the menu back.
	 */
	private boolean mMenuPanelVisible = true;
	private MenuPanel mMenuPanel;
	private LevelsPanel mLevelsPanel;
	private PanelAnimator mMenuPanelAnimator;
	private PanelAnimator mLevelsPanelAnimator;
	private GameAboutPopup mAboutPopup;
	private GameSettingsPopup mSettingsPopup;
	private GameHelpPopup mHelpPopup;
	private GameStatsPopup mStatsPopup;
	private GameQuitPopup mGameQuitPopup;
	private BannerUnitProxy mAdUnit;
	/**
	 * Level chosen in startLevel while the resume-or-new dialog is open; the dialog's positive
	 * button starts it, and onActivated resets it to null.
	 */
	private Level mLevelToStart = null;
	/**
	 * Activations left before consent is asked again while ads cannot be shown;
	 * loadConsentSettings replaces this initial value with the stored one, defaulting to 5.
	 */
	private int mReaskConsentCount = 10;
	private final String SHARED_PREFERENCES_FILE = "xmas_consent_settings";
	
	private GameController mGameController;
	private XMasTreeGameSettings mSettings;
	private LevelManager mLevelManager;
	private SnowFallEffect mSnowFallEffect;
	
	/**
	 * Yes on the quit popup pops this state; any other result reactivates the banner that
	 * handleBackPressed deactivated before opening the popup.
	 */
	private PopupDialogListener mGameQuitPopupListener = new PopupDialogListener()
	{
		
		@Override
		public void onPopupClosed(PopupResult result)
		{
			if (result == PopupDialogListener.PopupResult.Yes)
			{
				mStateController.popState();
			}
			else
			{
				if (null != mAdUnit)
				{
					AdManager2.getInstance().activateUnit(mAdUnit);
				}
			}
		}

		@Override
		public void onPopupOpened()
		{
		}
	};
	
	public MenuState(Activity activity, Point screenSize, StateController stateController, 
			GameController gameController, XMasTreeGameSettings settings, LevelManager levelManager)
	{
		super(activity, screenSize, stateController);
		mGameController = gameController;
		mSettings = settings;
		mLevelManager = levelManager;
		mMenuPanel = new MenuPanel(activity, stateController, this);
		mLevelsPanel = new LevelsPanel(activity,stateController,this, levelManager);
		
		// The menu starts visible and the level list hidden; 0.2 is the slide duration, from which
		// setPositions derives each animator's speed.
		mMenuPanelAnimator = new PanelAnimator(mMenuPanel, true, 0.2);
		mLevelsPanelAnimator = new PanelAnimator(mLevelsPanel, false, 0.2);
		
		// Places both panels right away, so drawing is correct even before layout is first called.
		doLayout();
	}

	@Override
	public void onCreateUIElements()
	{
		mGameQuitPopup = new GameQuitPopup(mActivity, mStateController.getMainView(), mGameQuitPopupListener, mStateController.getGameContext());
		mAboutPopup = new GameAboutPopup(mActivity, mStateController.getPopupParent(), null);
		mSettingsPopup = new GameSettingsPopup(mActivity, mStateController.getPopupParent(),null, mSettings, mStateController);
		mHelpPopup = new GameHelpPopup(mActivity, mStateController.getPopupParent(), null);
		mStatsPopup = new GameStatsPopup(mActivity, mStateController.getPopupParent(), null);
		// The banner goes into the mainDialog_adInMenu layout; mAdUnit stays null until this runs,
		// which is why every ad call below checks it.
		mAdUnit = AdManager2.getInstance().createBannerAd(mActivity, "ca-app-pub-0000000000000000/0000000000", 
				AdUnit.AdType.Banner, (RelativeLayout)mStateController.getMainView().findViewById(R.id.mainDialog_adInMenu));
	}

	@Override
	public boolean drawBackground()
	{
		return true;
	}

	@Override
	public boolean isAnimating()
	{
		return true;
	}

	@Override
	public void drawFrame(Canvas canvas)
	{
		// A panel is drawn while visible or still sliding, so the outgoing panel stays on screen
		// until its slide ends.
		if (mMenuPanelAnimator.isViewVisible() || mMenuPanelAnimator.isAnimating())
		{
			mMenuPanel.draw(canvas);
		}
		if (mLevelsPanelAnimator.isViewVisible() || mLevelsPanelAnimator.isAnimating())
		{
			mLevelsPanel.draw(canvas);
		}
		// Snow is drawn last, over both panels.
		if (mSettings.getUseSnow())
		{
			mSnowFallEffect.draw(canvas);
		}
	}

	@Override
	public void onUpdate(double elapsedTime)
	{
		if (mMenuPanelAnimator.isAnimating())
		{
			mMenuPanelAnimator.update(elapsedTime);
		}
		if (mLevelsPanelAnimator.isAnimating())
		{
			mLevelsPanelAnimator.update(elapsedTime);
		}
		if (mSettings.getUseSnow())
		{
			mSnowFallEffect.update(elapsedTime);
		}
	}

	@Override
	public void pause()
	{
	}

	@Override
	public void resume()
	{
	}

	@Override
	public void layout()
	{
		doLayout();
	}
	
	private void doLayout()
	{
		// With a width of 1080 the menu rests at 0 and leaves to -1080, while the level list
		// starts at 1080 and slides in to 0.
		mMenuPanel.setPositionAndSize(0f, 0f, mScreenSize.x, mScreenSize.y);
		mLevelsPanel.setPositionAndSize(mScreenSize.x, 0f, mScreenSize.x, mScreenSize.y);
		mMenuPanelAnimator.setPositions(0f, -mScreenSize.x);
		mLevelsPanelAnimator.setPositions(0f, mScreenSize.x);
		
		// Rebuilt on every layout to match the screen size; the last argument scales with height
		// against 1920 in integer math, so 1080 pixels tall gives 1080 * 80 / 1920 = 45.
		mSnowFallEffect = new SnowFallEffect(mScreenSize, 300, 3, mScreenSize.y * 80 / 1920);
	}

	@Override
	public boolean pressed(float x, float y)
	{
		// Touches are dropped while a panel slides, so a moving panel never receives a press.
		if (mMenuPanelAnimator.isViewVisible() && !mMenuPanelAnimator.isAnimating())
		{
			mMenuPanel.pressed(x, y);
		}
		if (mLevelsPanelAnimator.isViewVisible() && !mLevelsPanelAnimator.isAnimating())
		{
			mLevelsPanel.pressed(x, y);
		}
		return true;
	}

	@Override
	public boolean moved(float x, float y)
	{
		if (mMenuPanelAnimator.isViewVisible() && !mMenuPanelAnimator.isAnimating())
		{
			mMenuPanel.moved(x, y);
		}
		if (mLevelsPanelAnimator.isViewVisible() && !mLevelsPanelAnimator.isAnimating())
		{
			mLevelsPanel.moved(x, y);
		}
		return true;
	}

	@Override
	public void released(float x, float y)
	{
		if (mMenuPanelAnimator.isViewVisible() && !mMenuPanelAnimator.isAnimating())
		{
			mMenuPanel.released(x, y);
		}
		if (mLevelsPanelAnimator.isViewVisible() && !mLevelsPanelAnimator.isAnimating())
		{
			mLevelsPanel.released(x, y);
		}
	}

	@Override
	public void onActivated()
	{
		mLevelToStart = null;
		if (null != mAdUnit)
		{
			// Every branch below needs the banner, so the consent work only runs once it exists.
			loadConsentSettings();

			// Decrement if consent is already known, we do not need to
			// check consent and ads can not be shown
			if (!AdManager2.getInstance().needsToCheckConsent() && 
					!AdManager2.getInstance().needsToCollectConsent() && !ConsentTools.canShowAds(mActivity))
			{
				--mReaskConsentCount;
			}
			saveConsentSettings();
			// A pending consent check wins; otherwise the form is shown when consent must be
			// collected, or when ads are blocked and the counter has fallen below zero; failing
			// both, the banner is activated directly. Starting from the default 5 with consent
			// known and ads blocked, the counter reaches -1 on the sixth activation, which reopens
			// the form.
			if (AdManager2.getInstance().needsToCheckConsent())
			{
				AdManager2.getInstance().recheckConsent(mActivity);
			}
			else if (AdManager2.getInstance().needsToCollectConsent() || (!ConsentTools.canShowAds(mActivity) && mReaskConsentCount < 0))
			{
				// The counter is reset and saved before the form opens, so the next prompt again
				// waits several activations whatever the form's outcome.
				mReaskConsentCount = 5;
				saveConsentSettings();
				AdManager2.getInstance().openGatherConsent(mActivity, new ConsentGathererListener()
				{
					
					@Override
					public void onConsentUpdated(boolean isAdFree)
					{
						AdManager2.getInstance().activateUnit(mAdUnit);
					}
					
					@Override
					public void onFailedToUpdateConsent()
					{
					}
				});
			}
			else if (null != mAdUnit)
			{
				AdManager2.getInstance().activateUnit(mAdUnit);
			}
		}
	}

	@Override
	public void onDeactivated()
	{
		if (null != mAdUnit)
		{
			// The banner is hidden whenever this state stops being active.
			AdManager2.getInstance().deactivateUnit(mAdUnit, true);
		}
	}

	@Override
	public boolean handleBackPressed()
	{
		// While the level list is shown, back slides the menu in again instead of closing
		// anything.
		if (!mMenuPanelVisible)
		{
			mMenuPanelAnimator.animateIn();
			mLevelsPanelAnimator.animateOut();
			mMenuPanelVisible = true;
		}
		else
		{
			// Otherwise the first open popup in this fixed order is closed; only when none is open
			// is the quit popup offered, with the banner hidden until the quit listener
			// reactivates it.
			if (mSettingsPopup.isOpen())
			{
				mSettingsPopup.closeView();
			}
			else if (mAboutPopup.isOpen())
			{
				mAboutPopup.closeView();
			}
			else if (mHelpPopup.isOpen())
			{
				mHelpPopup.closeView();
			}
			else if (mStatsPopup.isOpen())
			{
				mStatsPopup.closeView();
			}
			else if (mGameQuitPopup.isOpen())
			{
				mGameQuitPopup.closeView();
			}
			else
			{
				if (null != mAdUnit)
				{
					AdManager2.getInstance().deactivateUnit(mAdUnit, true);
				}
				mGameQuitPopup.openView();
			}
		}
		
		return true;
	}

	@Override
	public void openPlay()
	{
		mMenuPanelAnimator.animateOut();
		mLevelsPanelAnimator.animateIn();
		mMenuPanelVisible = false;
		mStateController.getGameContext().mSoundManager.playSound("sound_button_click");
	}

	@Override
	public void openAbout()
	{
		// Repeated taps neither reopen the popup nor replay the click sound.
		if (!mAboutPopup.isOpen())
		{
			mStateController.getGameContext().mSoundManager.playSound("sound_button_click");
			mAboutPopup.openView();
		}
	}

	@Override
	public void openSettings()
	{
		if (!mSettingsPopup.isOpen())
		{
			mStateController.getGameContext().mSoundManager.playSound("sound_button_click");
			mSettingsPopup.openView();
		}
	}

	@Override
	public void openHelp()
	{
		if (!mHelpPopup.isOpen())
		{
			mStateController.getGameContext().mSoundManager.playSound("sound_button_click");
			mHelpPopup.openView();
		}
	}

	@Override
	public void openStats()
	{
		if (!mStatsPopup.isOpen())
		{
			mStateController.getGameContext().mSoundManager.playSound("sound_button_click");
			mStatsPopup.openView();
		}
	}

	@Override
	public void startLevel(Level level)
	{
		mStateController.getGameContext().mSoundManager.playSound("sound_button_click");
		GameState state = GameStorage.loadGame(mActivity);
		// A stored game counts as resumable only when it is started and not over; otherwise the
		// level starts without asking.
		boolean stateExists = (null != state && state.isStarted() && !state.isGameOver());
		if (stateExists == false)
		{
			startLevelNow(level);
		}
		else
		{
			mLevelToStart = level;
			Context context = mActivity.getApplicationContext();
			AlertDialog.Builder builder  = new AlertDialog.Builder(mActivity); 
			builder.setMessage(context.getString(R.string.create_game_resumeOrNewQuestion));
			// Positive means a new game and negative means resume; yesNoResponse handles both.
			builder.setPositiveButton(context.getString(R.string.create_game_resumeNew), yesNoResponse);
			builder.setNegativeButton(context.getString(R.string.create_game_resumeResume), yesNoResponse);
			builder.show();
		}
	}
	
	private void startLevelNow(Level level)
	{
		// A null level starts nothing, for example mLevelToStart after onActivated has cleared it.
		if (null != level)
		{
			GameState state = mLevelManager.createGameState(level);
			mGameController.startNewGame(state, level);
		}
	}
	
	
	private DialogInterface.OnClickListener yesNoResponse = new  DialogInterface.OnClickListener()
	{
		
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// The negative button, create_game_resumeResume, reloads the stored game and resumes
			// it; the positive one, create_game_resumeNew, starts the level saved in mLevelToStart.
			if (which == DialogInterface.BUTTON_NEGATIVE)
			{
				GameState state = GameStorage.loadGame(mActivity);
				// The game is loaded again from storage here rather than reusing the state read in
				// startLevel.
				mGameController.resumeStoredGame(state);
			}
			else
			{
				startLevelNow(mLevelToStart);
			}
		}
	};
	
	public void loadConsentSettings()
	{
		// The consent counter lives in its own private preferences file under the key
		// mReaskConsentCount.
		SharedPreferences prefs = mActivity.getSharedPreferences(SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
		mReaskConsentCount = prefs.getInt("mReaskConsentCount", 5);
	}
	
	public void saveConsentSettings()
	{
		SharedPreferences prefs = mActivity.getSharedPreferences(SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("mReaskConsentCount", mReaskConsentCount);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
	}
}
