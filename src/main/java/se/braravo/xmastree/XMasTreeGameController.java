/*
 * Runs the game's screen flow as a stack of engine states (logo, menu, game) with a parallel stack
 * of transition types, handing each change to the engine as a StateTransition. start pushes the
 * logo at once, then a background thread builds the shared GameContext, level manager, menu and
 * game states, background and sound setting, and finally marks the logo as loaded. The logo's
 * removal switches to the menu. Requests to play push or replace the single XMasTreeGame state.
 * When a transition leaving a game reaches its midpoint, an interstitial may be shown and a queued
 * next level is started.
 */
package se.braravo.xmastree;

import android.app.Activity;
import android.graphics.Point;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.Vector;

import se.braravo.android.ads.AdManager2;
import se.braravo.android.ads.interstitial.InterstitialUnitListener;
import se.braravo.android.ads.interstitial.InterstitialUnitProxy;
import se.braravo.android.game2d.EngineController;
import se.braravo.android.game2d.EngineState;
import se.braravo.android.game2d.GameContext;
import se.braravo.android.game2d.GameEngine2D;
import se.braravo.android.game2d.ScreenBackground;
import se.braravo.android.game2d.StateController;
import se.braravo.android.game2d.StateFactory;
import se.braravo.android.game2d.StateTransition;
import se.braravo.android.game2d.StateTransition.Type;
import se.braravo.android.game2d.StateTransitionFactory;
import se.braravo.android.game2d.StateTransitionListener;
import se.braravo.android.game2d.entities.Entity;
import se.braravo.xmastree.game.GameController;
import se.braravo.xmastree.game.GameState;
import se.braravo.xmastree.game.GameStorage;
import se.braravo.xmastree.game.PlayerObjectFactory;
import se.braravo.xmastree.game.StatisticsCollector;
import se.braravo.xmastree.game.XMasTreeGame;
import se.braravo.xmastree.game.XMasTreeGameSettings;
import se.braravo.xmastree.game.XMasTreeGameStats;
import se.braravo.xmastree.game.resources.XMasTreeGameGraphics;
import se.braravo.xmastree.game.resources.XMasTreeGameSounds;
import se.braravo.xmastree.levels.Level;
import se.braravo.xmastree.levels.LevelManager;
import se.braravo.xmastree.states.LogoState2;
import se.braravo.xmastree.states.MenuState;

public class XMasTreeGameController implements EngineController, GameController, StateController, StateFactory {
	
	private Activity mActivity;
	private ViewGroup mMainView;
	private ViewGroup mPopupParent;
	private GameContext mGameContext;
	
	private GameEngine2D mEngine;

	private LogoState2 mLogoState;
	
	private XMasTreeGameSettings mSettings;
	private InterstitialUnitProxy mInterstitial;

	private MenuState mMenuState;
	private XMasTreeGame mXMasTreeGame;
	private ScreenBackground mScreenBackground;
	/**
	 * The last element is the current state; back presses, pause and resume go to it.
	 */
	private Vector<EngineState> mStateStack = new Vector<>();
	
	private LevelManager mLevelManager;
	/**
	 * Queued by playNextLevel and consumed in onHalf, so the next level starts at the transition
	 * midpoint; every other way of starting a game clears both fields first.
	 */
	private GameState mNextLevelGameState = null;
	private Level mNextLevelLevel = null;
	
	/**
	 * Kept index-aligned with mStateStack: entry i is the type used to bring state i in, and
	 * popState plays it in reverse.
	 */
	private Vector<Type> mTransitionStack = new Vector<>();

	public XMasTreeGameController(Activity activity, ViewGroup mainView, ViewGroup popupParent) {
		mActivity = activity;
		mMainView = mainView;
		mPopupParent = popupParent;
		mSettings = XMasTreeGameSettings.load(activity);
	}

	@Override
	public void setEngine(GameEngine2D engine) {
		mEngine = engine;
	}

	@Override
	public boolean start() {
		// Nothing can be created without an engine, since every state takes its screen size.
		if (mEngine == null) {
			return false;
		}
		
		mLogoState = (LogoState2) createState(LogoState2.class);
		
		// Read here and captured by the loader thread below.
		Point screenSize = mEngine.getScreenSize();
		
		pushState(mLogoState, Type.Instant);
		
		try {
			// Loading runs on its own thread, starting 200 ms after the logo is pushed, so the
			// logo shows while it runs.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
					}
					
					// The context must exist before the game state is created, because createState
					// passes mGameContext to the XMasTreeGame constructor.
					createGameContext();
					
					// The interstitial is created later on the UI thread, so it can still be null
					// when onHalf runs, which checks for that.
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mInterstitial = AdManager2.getInstance().createInterstitialAd(
									mActivity,
									"ca-app-pub-0000000000000000/0000000000",
									120.0, 180.0, 3600.0);
						}
					});

					// The level manager must exist before MenuState and XMasTreeGame, which take
					// it in their constructors.
					mLevelManager = new LevelManager(mActivity);

					mMenuState = (MenuState) createState(MenuState.class);
					mXMasTreeGame = (XMasTreeGame) createState(XMasTreeGame.class);
					
					mScreenBackground = new ScreenBackground(mActivity);
					
					// The background is named by appending the stored id to the prefix, so id 0
					// loads "background_0".
					mScreenBackground.reload(screenSize, "background_" + mSettings.getBackgroundId());
					
					mEngine.setBackground(mScreenBackground);
					// Replaces the enableSounds(true) made inside createGameContext with the
					// user's setting.
					mEngine.getSoundEngine().enableSounds(mSettings.getPlaySounds());
					
					// Done last, and on the UI thread after the states' onCreateUIElements:
					// stateRemoved switches to mMenuState when the logo goes, so the menu and its
					// UI elements must exist by then.
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mLogoState.setFinishedLoading();
						}
					});
				}
			}).start();
		} catch (Exception e) {}

		return true;
	}

	@Override
	public boolean handleBackPressed() {
		try {
			// The top state gets the back press first and is popped only if it returns false. Any
			// non-empty stack counts as handled, so the activity sees false only for an empty
			// stack or an exception.
			if (mStateStack.size() > 0) {
				if (!mStateStack.lastElement().handleBackPressed()) {
					popState();
				}
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	public void terminateApplication() {
	}

	@Override
	public void onEmptyState() {
		mActivity.finish();
	}
	
	private void createGameContext() {

		// Graphics are built from the screen width and sounds from the engine's sound engine; the
		// player factory and the four XML type tables are then added to the context.
		mGameContext = GameContext.create(
				new XMasTreeGameGraphics(mActivity, mEngine.getScreenSize().x), 
				new XMasTreeGameSounds(mEngine.getSoundEngine()));
		
		mGameContext.mEntityFactory
			.addConcreteFactory(new PlayerObjectFactory(mGameContext.mGraphicsManager));
		
		// Each asset file is loaded separately: an IOException is swallowed and loading continues
		// with the next file.
		try {
			mGameContext.mBreedManager.loadBreeds(
					mActivity.getAssets().open("breeds.xml"),
					mGameContext.mGraphicsManager);
		} catch (IOException e1) {
		}

		try {
			mGameContext.mShotTypeManager.loadTypes(
					mActivity.getAssets().open("shot_types.xml"),
					mGameContext.mGraphicsManager);
		} catch (IOException e1) {
		}
		
		try {
			mGameContext.mExplosionTypeManager.loadTypes(
					mActivity.getAssets().open("explosion_types.xml"),
					mGameContext.mGraphicsManager);
		} catch (IOException e1) {
		}
		
		try {
			mGameContext.mSmokeTypeManager.loadTypes(
					mActivity.getAssets().open("smoke_types.xml"),
					mGameContext.mGraphicsManager);
		} catch (IOException e1) {
		}
		
		mGameContext.mGameBounds.setViewSize(
				mEngine.getScreenSize(),
				mActivity.getResources().getDisplayMetrics().density);
		
		mEngine.getSoundEngine().enableSounds(true);

		// Entity receives the context through a static setter rather than per instance.
		Entity.setGameContext(mGameContext);
	}
	
	/*
	 * StateController methods
	 * =========================================================================
	 */

	@Override
	public void stateRemoved(EngineState state) {
		// The logo's removal is what shows the menu: setState replaces the top stack entry with
		// mMenuState using a fade-in. For any other state, an empty stack finishes the activity.
		if (state == mLogoState) {
			setState(mMenuState, Type.AlphaIn);
		} else {
			if (mStateStack.size() == 0) {
				mActivity.finish();
			}
		}
	}
	
	
	/*
	 * GameController methods
	 * ===========================================================================
	 */

	@Override
	public void startNewGame(GameState newGame, Level level) {
		// Clearing the queue stops an earlier playNextLevel from overriding this game in onHalf.
		mNextLevelGameState = null;
		mNextLevelLevel = null;
		
		// A stored game that has started and is not over is auto-resigned with the loaded stats,
		// and only in that case is the new game saved over it.
		GameState currentGame = GameStorage.loadGame(mActivity);
		if (currentGame != null && currentGame.isStarted() && !currentGame.isGameOver()) {
			XMasTreeGameStats stats = XMasTreeGameStats.load(mActivity);
			StatisticsCollector.autoResign(mActivity, currentGame, stats);
			GameStorage.saveGame(mActivity, newGame);
		}
		
		mXMasTreeGame.startGame(newGame, level);
		// Pushed, so a back press that the game does not handle pops it and returns to the state
		// beneath.
		pushState(mXMasTreeGame, Type.Alpha);
	}

	@Override
	public void resumeStoredGame(GameState game) {
		mNextLevelGameState = null;
		mNextLevelLevel = null;

		// If the stored level id does not resolve to a level, the game is auto-resigned and saved
		// instead, and the stack is not changed.
		Level level = mLevelManager.getLevelById(game.getLevelId());
		if (level != null) {
			mXMasTreeGame.startGame(game, level);
			pushState(mXMasTreeGame, Type.Alpha);
		} else {
			XMasTreeGameStats stats = XMasTreeGameStats.load(mActivity);
			StatisticsCollector.autoResign(mActivity, game, stats);
			GameStorage.saveGame(mActivity, game);
		}
	}

	@Override
	public void replayLevel(Level level) {
		mNextLevelGameState = null;
		mNextLevelLevel = null;

		GameState game = mLevelManager.createGameState(level);
		mXMasTreeGame.startGame(game, level);
		// Replaces the top entry instead of pushing, so repeated replays do not grow the stack.
		setState(mXMasTreeGame, Type.Alpha);
	}

	@Override
	public void playNextLevel(Level currentLevel) {
		mNextLevelGameState = null;
		mNextLevelLevel = null;

		GameState game;
		// If there is a next level and a game state can be created for it, its start is deferred:
		// both are queued and onHalf starts them mid-transition. If getNextLevel returns null, or
		// no state can be created, the current level is restarted at once with a fresh state.
		Level level = mLevelManager.getNextLevel(currentLevel);
		if (level != null) {
			game = mLevelManager.createGameState(level);
			if (game != null) {
				// Started halfway through the transition
				mNextLevelGameState = game;
				mNextLevelLevel = level;
			} else {
				game = mLevelManager.createGameState(currentLevel);
			}
		} else {
			game = mLevelManager.createGameState(currentLevel);
		}
		
		if (mNextLevelGameState == null || mNextLevelLevel == null) {
			mXMasTreeGame.startGame(game, currentLevel);
		}
		
		// The game transitions to itself, and onHalf detects this because both states are
		// XMasTreeGame.
		setState(mXMasTreeGame, Type.Alpha);
	}
	
	/*
	 * EngineController methods
	 * ===============================================================================
	 */

	@Override
	public void pushState(EngineState state, Type type) {
		if (state != null) {
			// The transition runs from the current top (null on an empty stack) to the new state;
			// both stacks grow before the engine receives it.
			StateTransition transition = StateTransitionFactory.create(
					mStateStack.size() > 0 ? mStateStack.lastElement() : null,
					state,
					type,
					mOnStateTransitionChange);
			
			mStateStack.add(state);
			mTransitionStack.add(type);
			
			mEngine.setStateTransition(transition);
		}
	}
	
	@Override
	public void setState(EngineState newState, Type type) {
		if (newState != null) {
			StateTransition transition = StateTransitionFactory.create(
					mStateStack.size() > 0 ? mStateStack.lastElement() : null,
					newState, 
					type, 
					mOnStateTransitionChange);
			
			// Overwrites the top entries of both stacks, so the depth is unchanged, and popState
			// will later reverse this new type instead of the original push type.
			mStateStack.set(mStateStack.size() - 1, newState);
			mTransitionStack.set(mTransitionStack.size() - 1, type);
			
			mEngine.setStateTransition(transition);
		}
	}

	@Override
	public void popState() {
		EngineState master = null;
		EngineState slave = null;
		// Instant is only a default; with an empty stack there is no slave, so no transition is
		// set.
		Type type = Type.Instant;
		if (mStateStack.size() > 0) {
			slave = mStateStack.get(mStateStack.size() - 1);
			type = mTransitionStack.get(mTransitionStack.size() - 1);
			mStateStack.remove(mStateStack.size() - 1);
			mTransitionStack.remove(mTransitionStack.size() - 1);
		}
		
		if (mStateStack.size() > 0) {
			master = mStateStack.get(mStateStack.size() - 1);
		}
		
		if (slave != null) {
			// Plays the stored type in reverse, from the removed state to the one now on top, or
			// to null when the stack has become empty.
			StateTransition transition = StateTransitionFactory.createInverse(
					slave,
					master,
					type,
					mOnStateTransitionChange);
			
			mEngine.setStateTransition(transition);
		}
	}
	
	@Override
	public ViewGroup getMainView() {
		return mMainView;
	}
	
	@Override
	public ViewGroup getPopupParent() {
		return mPopupParent;
	}
	
	private StateTransitionListener mOnStateTransitionChange = new StateTransitionListener() {
		
		@Override
		public void onStart(EngineState sourceState, EngineState nextState) {
		}

		@Override
		public void onHalf(EngineState sourceState, EngineState nextState) {
			// Only transitions leaving a game act here. A loaded interstitial is shown; if the
			// next state is also a game, the ad-on-start flag is set and any queued level is
			// started. The queue is cleared either way.
			if (sourceState instanceof XMasTreeGame) {
				if (mInterstitial != null && mInterstitial.isReadyToShow()) {
					mInterstitial.show(mInterstitialListener);
				}
				
				if (nextState instanceof XMasTreeGame) {
					mXMasTreeGame.openAdOnStart();
					if (mNextLevelGameState != null && mNextLevelLevel != null) {
						mXMasTreeGame.startGame(mNextLevelGameState, mNextLevelLevel);
					}
				}

				mNextLevelGameState = null;
				mNextLevelLevel = null;
			}
		}

		@Override
		public void onFinish(EngineState sourceState, EngineState nextState) {
		}
	};

	@Override
	public void onTransitionFinished(EngineState sourceState, EngineState nextState) {
	}

	@Override
	public void pause() {
		// Only the top state is paused or resumed; states below are left untouched.
		if (mStateStack.size() > 0) {
			mStateStack.get(mStateStack.size() - 1).pause();
		}
	}

	@Override
	public void resume() {
		if (mStateStack.size() > 0) {
			mStateStack.get(mStateStack.size() - 1).resume();
		}
	}
	
	private InterstitialUnitListener mInterstitialListener = new InterstitialUnitListener() {
		
		@Override
		public void onInterstitialClosed() {
			// After an interstitial closes, the game is told not to show its pause screen.
			mXMasTreeGame.forceNoPauseScreen();
		}
	};

	/*
	 * Implement StateFactory methods
	 * ======================================================================
	 */

	@Override
	public EngineState createState(Class<? extends EngineState> stateClass) {
		EngineState ret = null;
		
		// Each state takes the screen size and this controller; MenuState and XMasTreeGame also
		// take mLevelManager, and XMasTreeGame takes mGameContext, so those must be built first.
		// An unknown class gives null.
		if (stateClass == LogoState2.class) {
			ret = new LogoState2(mActivity, mEngine.getScreenSize(), this);
		} else if (stateClass == MenuState.class) {
			ret = new MenuState(mActivity, mEngine.getScreenSize(), this, this, mSettings, mLevelManager);
		} else if (stateClass == XMasTreeGame.class) {
			ret = new XMasTreeGame(mActivity, mEngine.getScreenSize(), this, mGameContext, mSettings, mLevelManager, this);
		}

		if (ret != null) {
			final EngineState state = ret;
			// UI elements are built on the UI thread; when this is called from the loader thread,
			// they are built later and asynchronously.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					state.onCreateUIElements();
				}
			});
		}

		return ret;
	}

	@Override
	public void onSettingsChanged() {
		final Point screenSize = mEngine.getScreenSize();
		
		// Applied on a new thread: the sound setting first, then the background reload with the
		// size read on the calling thread, then the game is notified. The engine and background
		// are null-checked in case loading has not yet created them.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mEngine != null) {
					mEngine.getSoundEngine().enableSounds(mSettings.getPlaySounds());
				}
				
				if (mScreenBackground != null) {
					mScreenBackground.reload(screenSize, "background_" + mSettings.getBackgroundId());
				}
				
				mXMasTreeGame.onSettingsChanged();
			} 
		}).start();
	}

	@Override
	public GameContext getGameContext() {
		return mGameContext;
	}

	@Override
	public StateFactory getStateFactory() {
		return this;
	}
}
