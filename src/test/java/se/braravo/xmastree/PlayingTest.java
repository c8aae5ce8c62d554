package se.braravo.xmastree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.RectF;
import android.media.SoundPool;
import android.view.View;
import android.widget.TextView;

import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import se.braravo.android.game2d.GameActivity2D;
import se.braravo.android.game2d.TextManager;
import se.braravo.android.game2d.gui.GUIControl;
import se.braravo.android.gui.PopupDialog;
import se.braravo.xmastree.game.Ball;
import se.braravo.xmastree.game.GameBoard;
import se.braravo.xmastree.game.GameBoardSlot;
import se.braravo.xmastree.game.GameState;
import se.braravo.xmastree.game.RandomBallGenerator;
import se.braravo.xmastree.game.XMasTreeGameStats;
import se.braravo.xmastree.levels.Level;
import se.braravo.xmastree.levels.LevelManager;

/**
 * The playing jobs, from the start as a player plays them. Where chance would decide (ball colours,
 * drop times), the test first sets the game's own objects.
 */
public class PlayingTest extends GameHost {
	private XMasTreeGameController mCtl;
	private Object mMenu;
	private Object mGame;

	private interface Check {
		boolean ok() throws Exception;
	}

	private void until(String what, double seconds, Check check) throws Exception {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (!check.ok()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			step(0.1);
		}
	}

	/** A field of the object or of one of its superclasses. */
	private static Object get(Object owner, String name) throws Exception {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	private boolean settled() throws Exception {
		Object engine = get(mCtl, "mEngine");
		return get(engine, "mPresentTransition") == null && get(engine, "mNextTransition") == null;
	}

	/** Starts the activity (or a new one on the same data) and waits for the idle main menu. */
	private void toMenu() throws Exception {
		start();
		assertTrue(waitForState("MenuState", 60));
		mCtl = (XMasTreeGameController) field(GameActivity2D.class, activity, "mEngineController");
		mMenu = get(mCtl, "mMenuState");
		mGame = get(mCtl, "mXMasTreeGame");
		until("the menu", 20, this::settled);
	}

	private void tap(GUIControl c) {
		RectF a = c.getArea();
		touch(a.centerX(), a.centerY(), a.centerX(), a.centerY());
	}

	private void tap(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		touch(at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
	}

	private boolean levelsShown() throws Exception {
		Object anim = get(mMenu, "mLevelsPanelAnimator");
		return (Boolean) anim.getClass().getMethod("isViewVisible").invoke(anim)
				&& !(Boolean) anim.getClass().getMethod("isAnimating").invoke(anim);
	}

	private void openLevels() throws Exception {
		tap((GUIControl) get(get(mMenu, "mMenuPanel"), "mPlayButton"));
		until("the level list", 10, this::levelsShown);
	}

	private GUIControl levelButton(int index) throws Exception {
		return (GUIControl) ((List<?>) get(get(mMenu, "mLevelsPanel"), "mLevelButtons")).get(index);
	}

	private PopupDialog popup(String name) throws Exception {
		return (PopupDialog) get(mGame, name);
	}

	private boolean shown(PopupDialog p) {
		return p.isOpen() && p.getView().isShown();
	}

	/** Taps a level in the list and waits for its next-game popup. */
	private void tapLevel(int index) throws Exception {
		tap(levelButton(index));
		until("the next-game popup", 20, () -> settled() && shown(popup("mGameNextGamePopup")));
	}

	private boolean running() throws Exception {
		return (Boolean) get(mGame, "mRunning");
	}

	private void pressStart() throws Exception {
		assertTrue(press(topView(), "Start"));
		until("play", 10, this::running);
	}

	private GameState state() throws Exception {
		return (GameState) get(mGame, "mGameState");
	}

	private GameBoard board() throws Exception {
		return (GameBoard) get(mGame, "mGameBoard");
	}

	private Level level(int index) throws Exception {
		return ((LevelManager) get(mCtl, "mLevelManager")).getLevelByIndex(index);
	}

	/** Tap level 1 on a fresh list, with only balls of the given colour. */
	private void startLevel1(String colors) throws Exception {
		openLevels();
		tapLevel(0);
		state().mBallGenerator = new RandomBallGenerator(colors, 0);
		pressStart();
	}

	private static final String[] DIRS = { "mRight", "mBottomRight", "mBottomLeft", "mLeft", "mTopLeft", "mTopRight" };

	/**
	 * On a board at rest, the first and second slot of a straight chain of exactly the length (up
	 * to 4) of level-0 balls of the type; otherwise null.
	 */
	private GameBoardSlot[] restingChain(String type, int length) throws Exception {
		for (GameBoardSlot s : board().getSlots()) {
			if (s.getBall() != null && s.getBall().isMoving()) {
				return null;
			}
		}
		for (GameBoardSlot s : board().getSlots()) {
			Ball b = s.getBall();
			if (b == null || !b.getTypeName().equals(type) || b.getTypeLevel() != 0) {
				continue;
			}
			for (String d : DIRS) {
				List<GameBoardSlot> chain = new ArrayList<>(List.of(s));
				GameBoardSlot n = (GameBoardSlot) get(s, d);
				while (n != null && n.isUsable() && n.getBall() != null && n.getBall().getType() == b.getType() && chain.size() < 4) {
					chain.add(n);
					n = (GameBoardSlot) get(n, d);
				}
				if (chain.size() == length) {
					return new GameBoardSlot[] { s, chain.get(1) };
				}
			}
		}
		return null;
	}

	/** A resting chain that stays put for a moment, so no ball under it has just gone. */
	private GameBoardSlot[] stableChain(String type, int length) throws Exception {
		GameBoardSlot[][] c = new GameBoardSlot[2][];
		until("a chain of " + length + " " + type, 30, () -> {
			c[0] = restingChain(type, length);
			step(0.3);
			c[1] = restingChain(type, length);
			return c[0] != null && c[1] != null && c[0][0] == c[1][0] && c[0][1] == c[1][1];
		});
		return c[0];
	}

	/** Drags along a resting chain of the type and length and waits for its combination. */
	private void combine(String type, int length) throws Exception {
		int eliminated = state().getNumEliminated();
		GameBoardSlot[] chain = stableChain(type, length);
		drag(chain[0], chain[1]);
		until("the combination", 5, () -> state().getNumEliminated() > eliminated);
		assertEquals(eliminated + length, state().getNumEliminated());
	}

	private void drag(GameBoardSlot from, GameBoardSlot to) {
		touch(from.getPosition().x, from.getPosition().y, to.getPosition().x, to.getPosition().y);
	}

	private int balls() throws Exception {
		return boardBalls().size();
	}

	private void initialBallsDropped() throws Exception {
		Level level = (Level) get(mGame, "mLevel");
		until("the first balls", 30, () -> state().getNumBallsInitiated() >= level.getInitialBallCount());
	}

	/** Level 1, started red, won by play: three red pairs, then three yellow pairs. */
	private void winLevel1() throws Exception {
		initialBallsDropped();
		dropEvery(1000);
		for (int i = 0; i < 3; i++) {
			combine("r", 2);
		}
		state().mBallGenerator = new RandomBallGenerator("g", 0);
		dropEvery(0.2);
		until("yellow balls", 30, () -> boardBalls().stream().filter(b -> b.endsWith("g0")).count() >= 12);
		dropEvery(1000);
		for (int i = 0; i < 3; i++) {
			combine("g", 2);
		}
		assertTrue(state().isVictory());
		back();
	}

	/** Sets the time between drops, so that no drop changes the board during a combination. */
	private void dropEvery(double seconds) throws Exception {
		state().mTimeToDropBallResetTime = seconds;
		state().mTimeToDropBall = seconds;
	}

	/** Drops balls quickly until the board is full and the game is lost; back skips the wait. */
	private PopupDialog lose() throws Exception {
		dropEvery(0.05);
		until("the loss", 60, () -> state().isGameOver());
		back();
		return results();
	}

	private PopupDialog results() throws Exception {
		PopupDialog results = popup("mGameResultsPopup");
		until("the results", 60, () -> shown(results));
		return results;
	}

	private String text(PopupDialog p, int id) {
		return ((TextView) p.getView().findViewById(id)).getText().toString();
	}

	private void assertResults(PopupDialog r, boolean victory, String goals, String message, boolean next) throws Exception {
		GameState s = state();
		assertEquals(s.isVictory(), victory);
		assertEquals("" + s.getScore(), text(r, R.id.gameResults_score));
		assertEquals("" + s.getNumEliminated(), text(r, R.id.gameResults_combined));
		assertEquals("" + s.getNumCollected(1), text(r, R.id.gameResults_collectedDecorated));
		assertFalse(text(r, R.id.gameResults_time).isEmpty());
		assertEquals(goals, text(r, R.id.gameResults_numGoals));
		List<String> wins = List.of(activity.getResources().getStringArray(R.array.game_results_victory_messages));
		assertEquals(victory, wins.contains(text(r, R.id.gameResults_winnerText)));
		assertEquals(message, text(r, R.id.gameResults_message));
		assertEquals(next, r.getView().findViewById(R.id.gameResults_nextLevelButton).isShown());
	}

	private boolean topIsMenu() throws Exception {
		return topState() == mMenu && settled();
	}

	/** Back during play, then waits for the pause popup. */
	private PopupDialog pause() throws Exception {
		back();
		PopupDialog p = popup("mGamePausedPopup");
		until("the pause popup", 10, () -> shown(p));
		assertFalse(running());
		return p;
	}

	private void pauseButton(int id) throws Exception {
		tap(popup("mGamePausedPopup").getView().findViewById(id));
	}

	private int pixel(GUIControl c) {
		RectF a = c.getArea();
		return screen().getPixel((int) (a.left + a.width() * 0.2f), (int) (a.bottom - a.height() * 0.1f));
	}

	@Test
	public void levelListShowsTheLevelsAndIgnoresLockedOnes() throws Exception {
		toMenu();
		openLevels();
		assertTrue(level(0).isUnlocked());
		assertFalse(level(1).isUnlocked());
		step(0.5);
		// The open level's box is red, a locked one is grey under the padlock.
		int open = pixel(levelButton(0)), locked = pixel(levelButton(1));
		assertTrue(Color.red(open) > 2 * Color.green(open));
		assertTrue(Math.abs(Color.red(locked) - Color.green(locked)) < 20 && Color.red(locked) > 60);

		tap(levelButton(1));
		step(1);
		assertTrue(topIsMenu());
		assertFalse(popup("mGameNextGamePopup").isOpen());

		back();
		assertTrue((Boolean) get(mMenu, "mMenuPanelVisible"));
		until("the menu panel", 5, () -> !levelsShown());
	}

	@Test
	public void aLevelOpensWithItsGoalsAndStartsOrIsLeft() throws Exception {
		toMenu();
		openLevels();
		tapLevel(0);
		assertTrue(texts().containsAll(List.of("Level 1", "- 3 red decorated balls", "- 3 yellow decorated balls")));
		assertFalse(running());

		back();
		until("the level list", 20, this::topIsMenu);
		assertTrue(levelsShown());

		tapLevel(0);
		touch(360, 1250, 360, 1250);
		until("play", 10, this::running);
		initialBallsDropped();
	}

	@Test
	public void dragsCombineChainsAndTheIntervalShortens() throws Exception {
		toMenu();
		startLevel1("r");
		initialBallsDropped();
		dropEvery(1000);
		until("the balls to settle", 20, () -> restingChain("r", 2) != null && balls() == 10);
		GameState s = state();
		Object engine = get(mCtl, "mEngine");
		SoundPool sounds = (SoundPool) get(engine.getClass().getMethod("getSoundEngine").invoke(engine), "mSoundPool");

		// A drag from an empty slot changes nothing.
		GameBoardSlot empty = board().getSlot(4, 1);
		touch(empty.getPosition().x, empty.getPosition().y, empty.getPosition().x + 60, empty.getPosition().y);
		step(0.3);
		assertEquals(0, s.getScore());
		assertEquals(10, balls());

		// Two red balls make a red decorated ball, a goal of level 1: 8 points per ball for each
		// of the two, 50 for the goal, and the result leaves the board.
		combine("r", 2);
		assertEquals(16 * 2 + 50, s.getScore());
		assertEquals(1, s.getGoalCompletion(0));
		assertEquals(1, s.getNumCollected(1));
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.sound_eliminate_ball));
		assertFalse(((TextManager) get(mGame, "mTextManager")).isEmpty());
		assertTrue(boardBalls().toString(), boardBalls().stream().allMatch(b -> b.endsWith("r0")));

		// Four in a row make a gift, which is no goal here and leaves the board too: 32 points
		// per ball, 150 for the gift.
		dropEvery(0.2);
		until("four in a row", 30, () -> restingChain("r", 4) != null);
		dropEvery(1000);
		combine("r", 4);
		assertEquals(82 + 4 * 32 + 150, s.getScore());
		assertEquals(1, s.getNumCollected(3));
		assertEquals(1, s.getGoalCompletion(0));
		assertTrue(boardBalls().toString(), boardBalls().stream().allMatch(b -> b.endsWith("r0")));

		// The drop interval shortens when its time is up, with its sound.
		double interval = 1000;
		s.mTimeToDecreaseDropBallTime = 0;
		until("the shorter interval", 5, () -> s.mTimeToDropBallResetTime < interval);
		assertEquals(interval * 0.95, s.mTimeToDropBallResetTime, 1e-9);
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.sound_decrease_time));
	}

	@Test
	public void aLevelEndsInVictoryOrLossWithItsResults() throws Exception {
		toMenu();
		// Victory: every goal is met, and level 2 opens.
		startLevel1("r");
		winLevel1();
		PopupDialog r = results();
		assertResults(r, true, "2 / 2", activity.getString(R.string.gameresults_unlocked), true);
		assertTrue(level(1).isUnlocked());
		until("the in-game banner at game over", 10, () -> activity.findViewById(R.id.mainDialog_adInGame).isShown());

		// Replay starts level 1 again; it is lost once the board is full.
		assertTrue(press(r.getView(), "Replay"));
		until("the next-game popup", 20, () -> settled() && shown(popup("mGameNextGamePopup")));
		pressStart();
		initialBallsDropped();
		r = lose();
		assertEquals(board().getNumBallSlots(), balls());
		assertResults(r, false, "0 / 2", "", true);

		// Next level starts level 2; back there leaves it for the level list.
		assertTrue(press(r.getView(), "Next level"));
		until("the next-game popup", 20, () -> settled() && shown(popup("mGameNextGamePopup")));
		assertTrue(texts().contains("Level 2"));
		assertEquals(level(1).getLevelId(), state().getLevelId());
		back();
		until("the level list", 20, this::topIsMenu);

		// Won, the last level says so, with no next level; Menu returns to the level list.
		Level last = level(4);
		last.unlock();
		tapLevel(4);
		state().mBallGenerator = new RandomBallGenerator("p", 0);
		for (int i = 0; i < last.getNumGoals(); i++) {
			state().mGoalCompletion[i] = last.getGoal(i).mTokenAmount;
		}
		state().mGoalCompletion[2]--;
		pressStart();
		initialBallsDropped();
		dropEvery(1000);
		combine("p", 3);
		assertTrue(state().isVictory());
		back();
		r = results();
		assertResults(r, true, "3 / 3", activity.getString(R.string.game_completed_last_level), false);
		assertTrue(press(r.getView(), "Menu"));
		until("the level list", 20, this::topIsMenu);
		assertTrue(levelsShown());
	}

	@Test
	public void pauseContinuesOpensSettingsOrResigns() throws Exception {
		toMenu();
		startLevel1("r");
		PopupDialog p = pause();
		View ad = p.getView().findViewById(R.id.gamePaused_ad);
		assertTrue(ad.isShown() && ((ViewGroup) ad).getChildCount() > 0);
		pauseButton(R.id.gamePaused_continueButton);
		until("play", 10, this::running);
		assertFalse(p.isOpen());

		pause();
		pauseButton(R.id.gamePaused_settingsButton);
		PopupDialog settings = (PopupDialog) get(p, "mSettingsPopup");
		until("the settings", 10, () -> shown(settings));
		back();
		until("the settings to close", 10, () -> !settings.isOpen());
		assertTrue(p.isOpen());

		PopupDialog resign = (PopupDialog) get(p, "mResignPopup");
		pauseButton(R.id.gamePaused_resignButton);
		until("the resign popup", 10, () -> shown(resign));
		assertTrue(press(resign.getView(), activity.getString(R.string.game_resign_no)));
		until("the resign popup to close", 10, () -> !resign.isOpen());
		assertTrue(shown(p));
		assertFalse(running());
		pauseButton(R.id.gamePaused_resignButton);
		until("the resign popup", 10, () -> shown(resign));
		assertTrue(press(resign.getView(), activity.getString(R.string.game_resign_yes)));
		PopupDialog r = results();
		assertResults(r, false, "0 / 2", "", false);

		// Pausing the activity during play brings up the pause popup when it comes back.
		assertTrue(press(r.getView(), "Replay"));
		until("the next-game popup", 20, () -> settled() && shown(popup("mGameNextGamePopup")));
		pressStart();
		controller.pause();
		step(0.3);
		assertFalse(running());
		controller.resume();
		until("the pause popup", 10, () -> shown(p));
		assertFalse(running());
	}

	/** Where the balls on the board are, and what they are. */
	private List<String> boardBalls() throws Exception {
		List<String> out = new ArrayList<>();
		for (GameBoardSlot s : board().getSlots()) {
			if (s.getBall() != null) {
				out.add(s.getID() + s.getBall().getTypeName() + s.getBall().getTypeLevel());
			}
		}
		return out;
	}

	/** Taps level 1 in the list and answers the resume-or-new question. */
	private void resumeOrNew(String answer) throws Exception {
		tap(levelButton(0));
		until("the question", 10, () -> topDialog() != null);
		assertTrue(press(topView(), answer));
		until("the next-game popup", 20, () -> settled() && shown(popup("mGameNextGamePopup")));
	}

	@Test
	public void aStoredGameIsResumedOrReplacedAlsoAfterRestart() throws Exception {
		toMenu();
		startLevel1("r");
		initialBallsDropped();
		dropEvery(1000);
		GameBoardSlot[] pair = stableChain("r", 2);
		// Pausing while the red decorated ball still falls from the board.
		drag(pair[0], pair[1]);
		pause();
		assertEquals(82, state().getScore());
		assertEquals(1, ((List<?>) get(state().mBallManager, "mFreeFallingBalls")).size());
		List<String> balls = boardBalls();
		double time = state().getGameTime();
		pauseButton(R.id.gamePaused_goBackButton);
		until("the level list", 20, this::topIsMenu);

		// Resumed in a new activity, the game is the same, and the board fills up to a loss.
		controller.pause().stop().destroy();
		toMenu();
		openLevels();
		resumeOrNew(activity.getString(R.string.create_game_resumeResume));
		assertEquals(82, state().getScore());
		assertEquals(1, state().getGoalCompletion(0));
		assertEquals(time, state().getGameTime(), 1e-9);
		assertEquals(balls, boardBalls());
		pressStart();
		assertResults(lose(), false, "0 / 2", "", false);

		// New records the stored game as a resigned loss and starts afresh.
		assertTrue(press(results().getView(), "Menu"));
		until("the level list", 20, this::topIsMenu);
		tapLevel(0);
		pressStart();
		initialBallsDropped();
		XMasTreeGameStats before = XMasTreeGameStats.load(activity);
		pause();
		pauseButton(R.id.gamePaused_goBackButton);
		until("the level list", 20, this::topIsMenu);
		resumeOrNew(activity.getString(R.string.create_game_resumeNew));
		XMasTreeGameStats after = XMasTreeGameStats.load(activity);
		assertEquals(before.getNumGamesPlayed() + 1, after.getNumGamesPlayed());
		assertEquals(before.getNumGamesLost() + 1, after.getNumGamesLost());
		assertEquals(0, state().getScore());
		assertFalse(state().isStarted());
		assertEquals(0, balls());
	}

	@Test
	public void progressAndStatisticsSurviveARestart() throws Exception {
		toMenu();
		startLevel1("r");
		winLevel1();
		int score = state().getScore();
		assertTrue(press(results().getView(), "Menu"));
		until("the level list", 20, this::topIsMenu);

		controller.pause().stop().destroy();
		toMenu();
		openLevels();
		assertTrue(level(1).isUnlocked());
		assertFalse(level(2).isUnlocked());
		assertEquals(score, level(0).getLevelData().getBestScore());
		back();
		tap((GUIControl) get(get(mMenu, "mMenuPanel"), "mStatsButton"));
		PopupDialog stats = (PopupDialog) get(mMenu, "mStatsPopup");
		until("the statistics", 10, () -> shown(stats));
		assertEquals("1", text(stats, R.id.gameStats_gamesPlayed));
		assertEquals("1", text(stats, R.id.gameStats_gamesWon));
		assertEquals("0", text(stats, R.id.gameStats_gamesLost));
		assertEquals("6", text(stats, R.id.gameStats_collectedDecoratedBalls));
		assertEquals("12", text(stats, R.id.gameStats_eliminatedBalls));
	}
}
