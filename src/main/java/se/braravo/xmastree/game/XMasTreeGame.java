package se.braravo.xmastree.game;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.widget.RelativeLayout;

import se.braravo.android.ads.AdManager2;
import se.braravo.android.ads.banner.AdUnit;
import se.braravo.android.ads.banner.BannerUnitProxy;
import se.braravo.android.game2d.EngineState;
import se.braravo.android.game2d.GameContext;
import se.braravo.android.game2d.ObjectManager;
import se.braravo.android.game2d.StateController;
import se.braravo.android.game2d.TextManager;
import se.braravo.android.gui.PopupDialogListener;
import se.braravo.xmastree.R;
import se.braravo.xmastree.levels.Level;
import se.braravo.xmastree.levels.LevelManager;
import se.braravo.xmastree.popups.GameNextGamePopup;
import se.braravo.xmastree.popups.GamePausedController;
import se.braravo.xmastree.popups.GamePausedPopup;
import se.braravo.xmastree.popups.GameResultsController;
import se.braravo.xmastree.popups.GameResultsPopup;

/**
 * Keeps track of the main game logic. Displays the game screen and also handles
 * user inputs such as touch events.
 * <p>Listens on game events for score management to update the score of the
 * game session.
 * <p>Handles game over events and allows transitions to other screens using
 * the {@link GameResultsController} that provides the go back, replay level and
 * start next level functionality. Also handles back button click to display
 * the game pause dialog.
 */
public class XMasTreeGame extends EngineState implements PlayListener {

	/**
	 * Loaded once in the constructor. The same board is reset for every game.
	 */
	private static final String BOARD_DEFINITION_FILE = "board.txt";

	// Defines the action to take when game over results
	// has been viewed.
	private enum GameOverAction {Back, Replay, Next}

	private Level mLevel;
	private XMasTreeGameSettings mSettings;
	private GameController mGameController;
	private ObjectManager mObjectManager;
	private GamePausedPopup mGamePausedPopup;
	private GameNextGamePopup mGameNextGamePopup;
	private GameResultsPopup mGameResultsPopup;
	private GameContext mGameContext;

	/**
	 * Touch handoff: pressed fills Preparing, released publishes it as Prepared, and onUpdate
	 * moves Prepared to InUse. Only the latest completed touch per frame is handled.
	 */
	private TouchDown mTouchDownInUse;
	private TouchDown mTouchDownPrepared;
	private TouchDown mTouchDownPreparing;
	private float mBallSpeed;

	private TextManager mTextManager;
	// Set to true while running the game, otherwise false.
	private boolean mRunning = false;
	/**
	 * Set by pause or next-game popup buttons before the popup closes. The close listeners read
	 * them.
	 */
	private boolean mExitGame = false;
	private boolean mResignGame = false;
	private XMasTreeGameView mGameView;
	private GameState mGameState = null;
	private BallTypeManager mBallTypeManager;
	private DragAction mDragAction = new DragAction();
	// Keeps track if the game over action has been triggered.
	// No actions are allowed except the text/ball handling when
	// game is effectively over.
	private boolean mGameOver = false;
	/**
	 * Suppresses the pause popup for one resume only.
	 */
	private boolean mForceNoPause = false;
	/**
	 * Seconds to wait after game over before showing results. It is reset in startGame.
	 */
	private double mGameOverTime = 10.0;
	private LevelManager mLevelManager;
	private XMasTreeGameStats mStats;
	private ScoreManager mScoreManager;
	private GameBoard mGameBoard;

	private BannerUnitProxy mAdUnit;
	private boolean mOpenAdOnStart = false;
	
	/**
	 * This listener handles the outcome of the game next game dialog.
	 * By exiting the dialog user chose to start the game. On the other
	 * hand if use pressed back then we need to exit the whole level.
	 */
	private final PopupDialogListener mGameNextGameListener = new PopupDialogListener() {
		@Override
		public void onPopupOpened() {
		}

		@Override
		public void onPopupClosed(PopupResult result) {
			// Back while this popup is open sets mExitGame, so closing it means leaving the level.
			if (mExitGame) {
				// Save statistics if we are exiting a level.
				// Statistics that records level wins and losses, pop state back.
				mStats.save(mActivity);
				GameStorage.saveGame(mActivity, mGameState);

				mStateController.popState();
			} else {
				// The game only starts running once this popup closes.
				mRunning = true;

				if (mAdUnit != null) {
					AdManager2.getInstance().deactivateUnit(mAdUnit, true);
				}
			}
		}
	};

	/**
	 * This listener reacts when game paused dialog is closed. We need to check if
	 * the level actually was exited. If so then pop the state. It is also possible
	 * to exit game and save the game which needs to be identified here.
	 */
	private final PopupDialogListener mGamePausedListener = new PopupDialogListener() {
		@Override
		public void onPopupOpened() {
		}

		@Override
		public void onPopupClosed(PopupResult result) {
			if (!mExitGame && !mResignGame) {
				mRunning = true;
			} else {
				// On resign the game keeps running, so the update loop still reaches the game-over
				// handling.
				if (mExitGame) {
					// Save statistics and the game, then leave the level.
					mStats.save(mActivity);
					GameStorage.saveGame(mActivity, mGameState);
					mStateController.popState();
				} else if (mResignGame) {
					// Keep the game running.
					mRunning = true;

					// Resign from the level.
					mGameControl.resign();
				}
			}
		}
	};

	private final GamePausedController mGamePausedController = new GamePausedController() {

		@Override
		public void goBack() {
			// The flag must be set before closeView so the close listener sees it.
			mExitGame = true;
			// Do not stop the game from running, just end
			// the resume/pause dialog.
			mGamePausedPopup.closeView();
		}

		@Override
		public void resignLevel() {
			mResignGame = true;
			// Do not stop the game from running, just end
			// the resume/pause dialog.
			mGamePausedPopup.closeView();
		}

		@Override
		public void continuePlaying() {
			mGamePausedPopup.closeView();
		}
	};

	// Defines the active controller for the level results dialog.
	// When game ends it creates the results dialog and enables
	// the controller. Controller assigns different game over actions
	// from the different game over results dialog buttons.
	private GameOverAction mGameOverAction;
	private final GameResultsController mGameResultsController = new GameResultsController() {
		@Override
		public void goBack() {
			mGameOverAction = GameOverAction.Back;
		}

		@Override
		public void replayLevel() {
			mGameOverAction = GameOverAction.Replay;
		}

		@Override
		public void nextLevel() {
			mGameOverAction = GameOverAction.Next;
		}
	};

	private final PopupDialogListener mGameResultsListener = new PopupDialogListener() {
		@Override
		public void onPopupOpened() {
			// Defaults to Back, so dismissing the results popup without a button leaves the level.
			mGameOverAction = GameOverAction.Back;
		}

		@Override
		public void onPopupClosed(PopupResult result) {
			if (mGameOverAction == GameOverAction.Back) {
				mStateController.popState();
			} else if (mGameOverAction == GameOverAction.Replay) {
				mGameController.replayLevel(mLevel);
			} else if (mGameOverAction == GameOverAction.Next) {
				mGameController.playNextLevel(mLevel);
			} else {
				mStateController.popState();
			}
		}
	};

	private XMasTreeGameControl mGameControl;

	/**
	 * Creates a game.
	 *
	 * @param activity
	 * @param screenSize
	 * @param uiContr
	 * @param gameContext
	 * @param settings
	 * @param levelManager
	 * @param gameController
	 */
	public XMasTreeGame(
							Activity activity,
							Point screenSize,
							StateController uiContr,
							GameContext gameContext,
							XMasTreeGameSettings settings,
							LevelManager levelManager,
							GameController gameController) {
		super(activity, screenSize, uiContr);

		mGameContext = gameContext;
		mSettings = settings;
		mGameController = gameController;
		// The board comes from the asset definition file and is built once here.
		mGameBoard = BoardDefinitionLoader.load(activity, BOARD_DEFINITION_FILE).createBoard();
		mObjectManager = new ObjectManager(mGameContext);
		final int fontSize = activity.getResources().getDimensionPixelSize(R.dimen.onscreen_score_font_size);
		mTextManager = new TextManager(mGameContext, fontSize);
		// The object manager becomes the entity creator for this game context.
		mGameContext.mEntityCreator = mObjectManager;

		// Initialize the ball type to use only certain balls.
		mBallTypeManager = new BallTypeManager(activity, gameContext.mGraphicsManager);

		mGameView = new XMasTreeGameView(activity, mBallTypeManager, mSettings.getUseGrid());
		mGameControl = new XMasTreeGameControl(this, mGameContext);

		mLevelManager = levelManager;

		mScoreManager = new ScoreManager(mTextManager);

		// Load the session statistics.
		mStats = XMasTreeGameStats.load(activity);

		// The view needs a size before the first frame is drawn.
		doLayout();
	}

	/**
	 * Callback to notify that the game has configuration
	 * values changed in settings.
	 */
	public void onSettingsChanged() {
		mGameView.setShowGrid(mSettings.getUseGrid());
	}

	@Override
	public void onCreateUIElements() {

		// Create pause game screen popup dialog.
		mGamePausedPopup = new GamePausedPopup(
				mActivity, mStateController.getPopupParent(),
				mGamePausedListener, mGamePausedController,
				mStateController,
				mSettings, mGameContext);

		mGameResultsPopup = new GameResultsPopup(
				mActivity, mStateController.getPopupParent(),
				mGameResultsListener, mGameResultsController,
				mLevelManager);

		mGameNextGamePopup = new GameNextGamePopup(
				mActivity, mStateController.getPopupParent(),
				mGameNextGameListener);

		// Load the GUI banners.
		final RelativeLayout adContainer = (RelativeLayout) mStateController.getMainView().findViewById(R.id.mainDialog_adInGame);
		mAdUnit = AdManager2.getInstance().createBannerAd(mActivity, "ca-app-pub-0000000000000000/0000000000", AdUnit.AdType.Banner, adContainer);
	}

	/**
	 * Starts a new level. Resets all managers and sets the play
	 * field as well as game statistics to initial values.
	 * @param gameState
	 * @param level
	 */
	public void startGame(final GameState gameState, final Level level) {
		// The grid setting may have changed since the last game.
		mGameView.setShowGrid(mSettings.getUseGrid());
		mGameOverTime = 10.0;

		mGameState = gameState;
		mGameBoard.reset();
		// The game state is saved right after the board reset, before ball types are attached.
		GameStorage.saveGame(mActivity, mGameState);
		mGameState.setBallTypeManager(mBallTypeManager, mGameBoard);

		mLevel = level;
		mObjectManager.reset();
		mTextManager.reset();
		mExitGame = false;
		mResignGame = false;
		// The game stays stopped until the next-game popup closes.
		mRunning = false;
		mGameOver = false;

		mGameView.setGameState(gameState, mLevel, mGameBoard);

		// Ball speed scales with screen height: 1980 px gives 1000, and 990 px gives 500.
		mBallSpeed = mScreenSize.y * 1000.0f / 1980.0f;
		mGameControl.reset(mGameState, mLevel, mBallSpeed, mGameBoard, mScreenSize.y);

		// Statistics are reloaded per game, and the score manager is rebound to the new state.
		mStats = XMasTreeGameStats.load(mActivity);
		mScoreManager.setObjects(mGameState, mStats);
	}

	@Override
	public void drawFrame(Canvas canvas) {
		mObjectManager.renderObjects(canvas);
		mGameView.draw(canvas);
		mGameState.mBallManager.render(canvas);
		mObjectManager.renderSmoke(canvas);
		mObjectManager.renderExplosions(canvas);
		mTextManager.draw(canvas);
	}

	/**
	 * Game logic advances only while running. After game over, effects and balls keep updating
	 * until results are shown.
	 */
	@Override
	public void onUpdate(double elapsed) {
		if (mRunning) {
			// Handle any touch events that needs to be processed.
			if (!mGameOver) {
				// Taking and clearing the prepared touch makes each touch handled once. Touches
				// are not consumed after game over.
				mTouchDownInUse = mTouchDownPrepared;
				if (mTouchDownInUse != null) {
					mTouchDownPrepared = null;
					mDragAction.mTouchDown.x = mTouchDownInUse.x1;
					mDragAction.mTouchDown.y = mTouchDownInUse.y1;
					mDragAction.mTouchUp.x = mTouchDownInUse.x2;
					mDragAction.mTouchUp.y = mTouchDownInUse.y2;
					// Grid positions must be resolved before the controller handles the drag.
					mGameView.findGridPositions(mDragAction);
					mGameControl.handleDrag(mDragAction);
				}
			}

			// Update application logic.
			mGameControl.update(elapsed);
			// Update visual/graphical elements.
			mObjectManager.update(elapsed);
			mTextManager.update(elapsed);
			mGameState.mBallManager.update(elapsed);

			if (mGameOver) {
				mGameOverTime -= elapsed;
				// && binds before ||: results show when both text and balls are done, or when the
				// delay has expired.
				if (mTextManager.isEmpty() && mGameState.mBallManager.isEmpty() || mGameOverTime < 0.0) {
					executeGameOverBehavior();
				}
			}
		}
	}

	@Override
	public void layout() {
		doLayout();
	}

	private void doLayout() {
		mGameView.setPositionAndSize(0, 0, mScreenSize.x, mScreenSize.y);
	}

	@Override
	public boolean moved(float x, float y) {
		return true;
	}

	/**
	 * Touches start only while running. A new object per press leaves a touch already handed off
	 * untouched.
	 */
	@Override
	public boolean pressed(float x1, float y1) {
		if (mRunning) {
			mTouchDownPreparing = new TouchDown();
			mTouchDownPreparing.x1 = x1;
			mTouchDownPreparing.y1 = y1;
		}
		return true;
	}

	@Override
	public void released(float x2, float y2) {
		if (mRunning) {
			// The touch is published only once both ends are known.
			mTouchDownPreparing.x2 = x2;
			mTouchDownPreparing.y2 = y2;

			mTouchDownPrepared = mTouchDownPreparing;
		}
	}

	@Override
	public void onActivated() {

		mGameNextGamePopup.setup(mLevel);
		// Skips reopening if the popup is already shown.
		if (!mGameNextGamePopup.isOpen()) {
			mGameNextGamePopup.openView();
		}

		if (mOpenAdOnStart) {
			// Open the advertisement only first time the game starts.
			if (mAdUnit != null) {
				AdManager2.getInstance().activateUnit(mAdUnit);
			}
			mOpenAdOnStart = false;
		}
	}

	/**
	 * Opens the advertisement next time the level is presented.
	 */
	public void openAdOnStart() {
		mOpenAdOnStart = true;
	}

	@Override
	public void onDeactivated() {
		if (mAdUnit != null) {
			AdManager2.getInstance().deactivateUnit(mAdUnit, true);
		}
	}

	/**
	 * Back is always consumed. Its effect depends on which popup is open and on whether the game
	 * is over.
	 */
	@Override
	public boolean handleBackPressed() {
		if (mGameNextGamePopup.isOpen()) {
			// Marks the level as exited, so closing the popup leaves the level instead of starting
			// play.
			mExitGame = true;
			mGameNextGamePopup.closeView();
		} else if (mGameResultsPopup.isOpen()) {
			mGameResultsPopup.closeView();
		} else if (!mGamePausedPopup.isOpen()) {
			if (!mGameOver) {
				mGamePausedPopup.openView();
				mRunning = false;
			} else {
				// Skip the remaining game over delay.
				mGameOverTime = -1.0;
			}
		} else if (!mGamePausedPopup.handleBackPressed()) {
			// The pause popup did not handle back itself, so it is closed.
			mGamePausedPopup.closeView();
		}
		return true;
	}

	// Activity runtime events.
	@Override
	public void pause() {
		// Make sure we pause it.
		mRunning = false;
		mForceNoPause = false;
	}

	/**
	 * Shows the pause popup after an activity resume unless another popup is open or it was
	 * suppressed.
	 */
	@Override
	public void resume() {
		if (!mForceNoPause && !mGameResultsPopup.isOpen() && !mGameNextGamePopup.isOpen() && !mGamePausedPopup.isOpen()) {
			// Open up the game pause dialog.
			mGamePausedPopup.openView();
		}

		// Always forget about this after one resume.
		mForceNoPause = false;
	}

	/**
	 * Ensure that the paused screen is not displayed the
	 * next time the game activity resume is triggered.
	 */
	public void forceNoPauseScreen() {
		mForceNoPause = true;
	}

	@Override
	public void onGameOver() {
		// Victory and game over sounds.
		if (mGameState.isVictory()) {
			mGameContext.mSoundManager.playSound("sound_game_over_victory");
		} else {
			mGameContext.mSoundManager.playSound("sound_game_over");
		}

		// Drop all balls from the field.
		mGameControl.dropBallsFree();

		// Touch input stops from here on. Updates continue so dropping balls and score text can
		// finish.
		mGameOver = true;
		// Show the advertisement banner.
		if (mAdUnit != null) {
			AdManager2.getInstance().activateUnit(mAdUnit);
		}
	}

	@Override
	public void onGoalCompleted(int goalIndex) {
		if (mSettings.getUseAnimations()) {
			mGameContext.mSoundManager.playSound(R.raw.sound_goal_completed);
		}
	}

	@Override
	public boolean isAnimating() {
		return true;
	}

	@Override
	public boolean drawBackground() {
		return true;
	}

	@Override
	public void onBallEliminated(BallType ballType, int combinationSize, float posX, float posY, int comboNum) {
		// Collect the score of the ball elimination.
		// Shows the score action as well as updates the session statistics.
		mScoreManager.onBallEliminated(ballType, combinationSize, posX, posY);
		// Add an animation for the ball explosion if requested.
		if (mSettings.getUseAnimations()) {
			// The last argument grows 0.25 per combo step: combo 3 gives 0.75.
			mObjectManager.createExplosion("eliminate_ball", posX, posY, 0.0f, 0.0f, comboNum * 0.25);
		}
	}

	/**
	 * Adds the score, then spawns the generated ball at 60% of mBallSpeed.
	 */
	@Override
	public void onSubGoalCompleted(BallGenerateInfo generateInfo, RectF sourceBoundingBox) {
		// Adds the sub goal score.
		mScoreManager.onSubGoalCompleted(generateInfo, sourceBoundingBox.centerX(), sourceBoundingBox.centerY());
		// Create the generated ball.
		mGameState.mBallManager.createFreeBall(generateInfo.type, generateInfo.level, sourceBoundingBox, 0.0f, mBallSpeed * 0.6f, mScreenSize.y);
	}

	/**
	 * Same flow as a sub-goal: score first, then spawn the ball at 60% of mBallSpeed.
	 */
	@Override
	public void onPackageCreated(BallGenerateInfo generateInfo, RectF sourceBoundingBox) {
		// Add the score from creating this package ball.
		mScoreManager.onPackageCreated(generateInfo, sourceBoundingBox.centerX(), sourceBoundingBox.centerY());
		// Create the generated ball.
		mGameState.mBallManager.createFreeBall(generateInfo.type, generateInfo.level, sourceBoundingBox, 0.0f, mBallSpeed * 0.6f, mScreenSize.y);
	}

	@Override
	public void onBallsCombined(BallGenerateInfo generateInfo, float posX, float posY) {
		mScoreManager.onBallsCombined(generateInfo);

		// Add an animation for the ball create event if requested.
		if (mSettings.getUseAnimations()) {
			mObjectManager.createExplosion("create_ball", posX, posY, 0.0f, 0.0f, 0.1);			
		}
	}

	@Override
	public void onBallDropped(final float posX, final float posY) {
		if (mSettings.getUseAnimations()) {
			mObjectManager.createExplosion("drop_ball", posX, posY, 0.0f, 0.0f, 0.1);			
		}
	}

	@Override
	public void onIntervalDecreased() {
		// Play the decrease interval sound.
		mGameContext.mSoundManager.playSound("sound_decrease_time");
	}

	/**
	 * Stopping the game ends further update calls. The open-popup check keeps statistics from
	 * being collected twice.
	 */
	private void executeGameOverBehavior() {
		mRunning = false;
		if (!mGameResultsPopup.isOpen()) {

			// The final state is saved before statistics are collected and the next level is
			// unlocked.
			GameStorage.saveGame(mActivity, mGameState);

			// Collect the statistics from the level and unlock the next level.
			final int unlockedLevelIndex = StatisticsCollector.collectStatsAndUnlockLevel(mActivity, mGameState, mLevelManager, mLevel, mStats);

			// Show the results popup dialog.
			final Level next = mLevelManager.getNextLevel(mLevel);
			// The popup is told whether a next level exists.
			mGameResultsPopup.setup(mGameState, unlockedLevelIndex, mLevel, next != null);
			mGameResultsPopup.openView();
		}
	}

}
