package se.braravo.xmastree.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.RectF;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.braravo.android.game2d.GameContext;
import se.braravo.android.game2d.TextManager;
import se.braravo.android.sound.SoundEngine;
import se.braravo.xmastree.game.resources.XMasTreeGameGraphics;
import se.braravo.xmastree.game.resources.XMasTreeGameSounds;
import se.braravo.xmastree.levels.Level;
import se.braravo.xmastree.levels.LevelGoal;
import se.braravo.xmastree.levels.LevelLoader;
import se.braravo.xmastree.levels.LevelManager;
import se.braravo.xmastree.levels.LevelSet;

/** The rules that play rests on, on the game's own classes. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
	private final Context mContext = RuntimeEnvironment.getApplication();
	private final XMasTreeGameGraphics mGraphics = new XMasTreeGameGraphics(mContext, 720);
	private final BallTypeManager mTypes = new BallTypeManager(null, mGraphics);
	/** What the game heard from the controller, in order. */
	private final List<String> mEvents = new ArrayList<>();
	private GameBoard mBoard;
	private GameState mState;
	private Level mLevel;
	private XMasTreeGameControl mControl;

	private final PlayListener mListener = new PlayListener() {
		@Override public void onGameOver() { mEvents.add("over"); }
		@Override public void onGoalCompleted(int goalIndex) { mEvents.add("goal" + goalIndex); }
		@Override public void onBallEliminated(BallType t, int size, float x, float y, int n) { mEvents.add("out"); }
		@Override public void onSubGoalCompleted(BallGenerateInfo i, RectF box) { mEvents.add("sub " + i.type + i.level); }
		@Override public void onPackageCreated(BallGenerateInfo i, RectF box) { mEvents.add("gift " + i.type + i.level); }
		@Override public void onBallsCombined(BallGenerateInfo i, float x, float y) { mEvents.add("made " + i.type + i.level); }
		@Override public void onBallDropped(float x, float y) { mEvents.add("drop"); }
		@Override public void onIntervalDecreased() { mEvents.add("faster"); }
	};

	/** A level with goals such as "r1x3" (colour, level, amount) on a board of the given rows. */
	private void game(String goals, String... rows) {
		mLevel = new Level(1, "1");
		mLevel.setGenerateTokenColors("r");
		for (String g : goals.split(" ")) {
			if (!g.isEmpty()) {
				mLevel.addGoal(new LevelGoal(g.substring(0, 1), g.charAt(1) - '0', Integer.parseInt(g.substring(3))));
			}
		}
		BoardDefinition def = new BoardDefinition();
		for (String row : rows) {
			def.addBlockRow(row.split(","));
		}
		mBoard = def.createBoard();
		mState = new GameState(mLevel.createBallGenerator(), mLevel.getNumGoals(), 1, 120);
		mState.setBallTypeManager(mTypes, mBoard);
		mControl = new XMasTreeGameControl(mListener, null);
		mControl.reset(mState, mLevel, 100f, mBoard, 1000f);
		mEvents.clear();
	}

	/** Puts resting balls, one per letter ('.' none), from slot (x, y) on to the right. */
	private void put(int x, int y, int level, String types) {
		for (int i = 0; i < types.length(); i++) {
			if (types.charAt(i) != '.') {
				GameBoardSlot slot = mBoard.getSlot(x + i, y);
				mState.mBallManager.create("" + types.charAt(i), level, slot.getArea(), 100f, mBoard, 1000f).moveToSlot(slot);
				mBoard.increaseNumBalls();
			}
		}
		mState.mBallManager.update(0.05);
	}

	private void drag(int x, int y, float angle) {
		DragAction d = new DragAction();
		d.mValid = true;
		d.mGridPosition.set(x, y);
		d.mDragAngleInDegrees = angle;
		mControl.handleDrag(d);
	}

	/** The balls of a row: type and level per slot, "." for none. */
	private String row(int y) {
		StringBuilder sb = new StringBuilder();
		for (int x = 0; x < mBoard.getWidth(); x++) {
			Ball b = mBoard.getSlot(x, y).getBall();
			sb.append(b == null ? "." : b.getTypeName() + b.getTypeLevel()).append(' ');
		}
		return sb.toString().trim();
	}

	private void play(double seconds) {
		for (double t = 0; t < seconds; t += 0.05) {
			mControl.update(0.05);
			mState.mBallManager.update(0.05);
		}
	}

	@Test
	public void ballsFallToFreeSlotsBelowAndAFullBoardLosesWhenTheDropIsBlocked() {
		game("b1x1", "*,d,*", "*,s,s", "s,s,s");
		mLevel.setInitialBallCount(5);
		mLevel.setGenerateInterval(1);
		play(0.8);
		// Five balls: the bottom row fills first, then the row above; the drop slot stays free.
		assertEquals("r0 r0 r0", row(2));
		assertEquals(". r0 r0", row(1));
		assertNull(mBoard.getDropSlot().getBall());
		assertFalse(mState.isGameOver());
		// The sixth ball stays in the drop slot; the next drop finds it blocked on a full board.
		play(3);
		assertTrue(mBoard.isFull());
		assertTrue(mState.isGameOver());
		assertFalse(mState.isVictory());
		assertEquals(1, mEvents.stream().filter("over"::equals).count());

		// A reset board is empty again for the next game.
		mBoard.reset();
		assertFalse(mBoard.isFull());
	}

	@Test
	public void aDragTakesTheChainInOneOfSixDirections() {
		// From the middle of a full 3 x 3 board each direction reaches one neighbour, which takes
		// the result; angles between the sectors do nothing.
		String full = "r0 r0 r0 / r0 r0 r0 / r0 r0 r0";
		String[][] cases = { { "0", "r0 r0 r0 / r0 . r1 / r0 r0 r0" }, { "180", "r0 r0 r0 / r1 . r0 / r0 r0 r0" },
				{ "-60", "r0 r1 r0 / r0 . r0 / r0 r0 r0" }, { "-120", "r1 r0 r0 / r0 . r0 / r0 r0 r0" },
				{ "60", "r0 r0 r0 / r0 . r0 / r0 r1 r0" }, { "120", "r0 r0 r0 / r0 . r0 / r1 r0 r0" },
				{ "-90", full }, { "90", full }, { "22.5", full } };
		for (String[] c : cases) {
			game("b1x1", "s,s,s", "s,s,s", "s,s,s");
			for (int y = 0; y < 3; y++) {
				put(0, y, 0, "rrr");
			}
			drag(1, 1, Float.parseFloat(c[0]));
			assertEquals(c[0], c[1], row(0) + " / " + row(1) + " / " + row(2));
		}
	}

	@Test
	public void chainsStopAtTheirLimitAndCombineByTheSchema() {
		// Result level by ball level and chain length.
		int[][] table = { { 0, 2, 1 }, { 0, 3, 2 }, { 0, 4, 3 }, { 1, 2, 2 }, { 1, 3, 3 }, { 2, 2, 3 }, { 3, 2, 1 } };
		for (int[] t : table) {
			BallGenerateInfo info = BallCombinationSchema.getCombinationResult(mTypes.getType("g", t[0]), t[1]);
			assertEquals("g", info.type);
			assertEquals(t[0] + " x " + t[1], t[2], info.level);
		}

		// Chains stop at 4 plain, 3 decorated and 2 sparkling balls; each of these makes a gift.
		String[] limits = { "0:rrrrrr:. . . . r0 r0", "1:rrrrr:. . . r1 r1 .", "2:rrrr:. . r2 r2 . ." };
		for (String l : limits) {
			String[] p = l.split(":");
			game("b1x1", "s,s,s,s,s,s");
			put(0, 0, Integer.parseInt(p[0]), p[1]);
			drag(0, 0, 0);
			assertEquals(p[2], row(0));
			assertEquals("gift r3", mEvents.get(mEvents.size() - 1));
		}

		// A pair makes the next level in the last ball's slot; a mixed chain or an empty start does
		// nothing.
		game("b1x1", "s,s,s,s,s,s");
		put(0, 0, 0, "rrbr.r");
		drag(2, 0, 0);
		drag(4, 0, 180);
		assertTrue(mEvents.isEmpty());
		drag(0, 0, 0);
		assertEquals(". r1 b0 r0 . r0", row(0));
		assertEquals(List.of("out", "out", "made r1"), mEvents);
	}

	@Test
	public void goalsMatchByColourAndLevelAndTheWildcardTakesAnyColour() {
		game("r1x2 *2x1 g2x1", "s,s,s,s,s,s,s,s");
		assertEquals(0, mLevel.getGoalIndexByInfo("r", 1));
		assertEquals(-1, mLevel.getGoalIndexByInfo("b", 1));
		assertEquals(1, mLevel.getGoalIndexByInfo("b", 2));
		// The wildcard comes first, so it takes yellow too.
		assertEquals(1, mLevel.getGoalIndexByInfo("g", 2));
		assertEquals(-1, mLevel.getGoalIndexByInfo("r", 3));

		// Each red pair counts for the first goal and leaves the board; the goal is told of once.
		put(0, 0, 0, "rr.rr.rr");
		drag(0, 0, 0);
		drag(3, 0, 0);
		drag(6, 0, 0);
		assertEquals(". . . . . . . .", row(0));
		assertEquals(3, mState.getGoalCompletion(0));
		assertEquals(1, mEvents.stream().filter("goal0"::equals).count());
		assertEquals(3, mEvents.stream().filter("sub r1"::equals).count());
		// Three blue balls make a sparkling blue one, which the wildcard goal takes.
		put(0, 0, 0, "bbb");
		drag(0, 0, 0);
		assertEquals(1, mState.getGoalCompletion(1));
		assertEquals("sub b2", mEvents.get(mEvents.size() - 1));
	}

	@Test
	public void theGameIsWonWhenEveryGoalIsMet() {
		game("r1x1 b1x1", "s,s,s,s,s");
		assertFalse(mLevel.isLevelFinished(new int[] { 1, 0 }));
		assertTrue(mLevel.isLevelFinished(new int[] { 1, 2 }));
		put(0, 0, 0, "rr.bb");
		drag(0, 0, 0);
		assertFalse(mState.isGameOver());
		drag(3, 0, 0);
		assertTrue(mState.isGameOver());
		assertTrue(mState.isVictory());
		assertTrue(mEvents.contains("over"));
		// Over, the game goes on no more.
		double time = mState.getGameTime();
		play(1);
		assertEquals(time, mState.getGameTime(), 0);
	}

	@Test
	public void scoreCountsBallsGoalsAndGifts() {
		GameContext context = GameContext.create(mGraphics, new XMasTreeGameSounds(new SoundEngine(mContext)));
		TextManager texts = new TextManager(context, 10);
		ScoreManager score = new ScoreManager(texts);
		GameState state = new GameState(new RandomBallGenerator("r", 0), 1, 1, 10);
		XMasTreeGameStats stats = XMasTreeGameStats.load(mContext);
		score.setObjects(state, stats);
		// Each ball of a chain scores its base score times the chain's length.
		score.onBallEliminated(mTypes.getType("r", 0), 3, 0, 0);
		score.onBallEliminated(mTypes.getType("r", 1), 2, 0, 0);
		score.onBallEliminated(mTypes.getType("r", 2), 2, 0, 0);
		assertEquals(8 * 3 + 12 * 2 + 16 * 2, state.getScore());
		// A goal or a gift scores 50 per level.
		BallGenerateInfo info = new BallGenerateInfo();
		info.level = 2;
		score.onSubGoalCompleted(info, 0, 0);
		info.level = 3;
		score.onPackageCreated(info, 0, 0);
		assertEquals(80 + 100 + 150, state.getScore());
		score.onBallsCombined(info);
		assertFalse(texts.isEmpty());
		assertEquals(3, state.getNumEliminated());
		assertEquals(1, state.getNumCollected(3));
		assertEquals(3, stats.getNumEliminatedBalls());
		assertEquals(1, stats.getNumGifts());
	}

	@Test
	public void theDropIntervalShrinksByItsFactorAtEachChange() {
		game("b1x1", "s,d,s", "s,s,s", "s,s,s", "s,s,s", "s,s,s", "s,s,s");
		mLevel.setInitialBallCount(1);
		mLevel.setGenerateInterval(2);
		mLevel.setIntervalChangeInterval(3);
		mLevel.setIntervalChangeFactor(0.5);
		play(0.1);
		assertEquals(2, mState.mTimeToDropBallResetTime, 0);
		play(3);
		assertEquals(1, mState.mTimeToDropBallResetTime, 1e-9);
		play(3);
		assertEquals(0.5, mState.mTimeToDropBallResetTime, 1e-9);
		assertEquals(2, mEvents.stream().filter("faster"::equals).count());
		// A ball at the start, at 2 s and at 4 s; the shorter intervals count from the next drop: 5 s
		// and 6 s.
		assertEquals(5, mEvents.stream().filter("drop"::equals).count());
	}

	private static LevelSet load(String xml) {
		return LevelLoader.loadLevelSetFromXMLStream(null, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void levelsLoadFromXmlSkippingBadGoalsAndLevels() {
		String c = "<components colors=\"r\" interval=\"1\" intervalChangeInterval=\"2\" intervalChange=\"0.5\" initialBallCount=\"3\" />";
		String g = "<goal colors=\"r\" level=\"1\" amount=\"2\" />";
		LevelSet set = load("<levels>"
				+ "<level id=\"1\" name=\"A\">" + c + g + "<goal colors=\"g\" level=\"x\" amount=\"1\" /><goal colors=\"g\" level=\"1\" /></level>"
				+ "<level id=\"2\" name=\"B\"><components colors=\"b\" initialBallCount=\"5\" />" + g + "</level>"
				+ "<level id=\"3\" name=\"C\">" + c + "<goal colors=\"r\" level=\"1\" amount=\"many\" /></level>"
				+ "<level id=\"4\" name=\"D\"><components interval=\"1\" />" + g + "</level>"
				+ "<level name=\"E\">" + c + g + "</level>"
				+ "<level id=\"-6\" name=\"F\">" + c + g + "</level>"
				+ "<level id=\"1\" name=\"G\">" + c + g + "</level>"
				+ "<level id=\"7\" name=\"H\">" + g + "</level>"
				+ "</levels>");
		assertEquals(3, set.getNumLevels());
		Level a = set.getLevelByIndex(0), b = set.getLevelByIndex(1), h = set.getLevelByIndex(2);
		assertEquals("A", a.getLevelName());
		assertEquals(1, a.getNumGoals());
		assertEquals(1, a.getGenerateInterval(), 0);
		assertEquals(2, a.getIntervalChangeInterval(), 0);
		assertEquals(0.5, a.getIntervalChangeFactor(), 0);
		assertEquals(3, a.getInitialBallCount());
		// Components without their numbers, or none at all, leave the defaults.
		assertEquals("B", b.getLevelName());
		assertEquals(10, b.getGenerateInterval(), 0);
		assertEquals(1, b.getInitialBallCount());
		assertEquals(7, h.getLevelId());
		assertEquals(60, h.getIntervalChangeInterval(), 0);

		// A break in the file or no stream gives no set.
		assertNull(load("<levels><level id=\"1\" name=\"A\">" + c + g + "</level><level id="));
		assertNull(LevelLoader.loadLevelSetFromXMLStream(null, null));

		// The shipped levels all load, each with goals.
		LevelManager shipped = new LevelManager(mContext);
		assertEquals(5, shipped.getNumLevels());
		for (int i = 0; i < 5; i++) {
			assertTrue(shipped.getLevelByIndex(i).getNumGoals() > 0);
		}
	}

	@Test
	public void levelsUnlockInOrderByVictoriesAndStayUnlocked() {
		LevelManager levels = new LevelManager(mContext);
		Level first = levels.getLevelByIndex(0), second = levels.getLevelByIndex(1), last = levels.getLevelByIndex(4);
		assertTrue(first.isUnlocked());
		assertFalse(second.isUnlocked());
		assertNull(levels.getNextLevel(first));
		assertNull(levels.createGameState(second));

		// A loss opens nothing; a victory opens the next level, once.
		XMasTreeGameStats stats = XMasTreeGameStats.load(mContext);
		GameState lost = levels.createGameState(first);
		lost.resign();
		assertEquals(-1, StatisticsCollector.collectStatsAndUnlockLevel(mContext, lost, levels, first, stats));
		assertFalse(second.isUnlocked());
		GameState won = levels.createGameState(first);
		won.addScore(120);
		won.setGameOver(true);
		assertEquals(1, StatisticsCollector.collectStatsAndUnlockLevel(mContext, won, levels, first, stats));
		assertEquals(second, levels.getNextLevel(first));
		assertEquals(-1, levels.unlockNextLevel(first.getLevelId()));
		assertFalse(levels.getLevelByIndex(2).isUnlocked());
		assertTrue(levels.isLastLevel(last));
		last.unlock();
		assertEquals(-1, levels.unlockNextLevel(last.getLevelId()));

		// Saved, the progress comes back.
		LevelManager again = new LevelManager(mContext);
		assertTrue(again.getLevelByIndex(1).isUnlocked());
		assertFalse(again.getLevelByIndex(2).isUnlocked());
		assertEquals(120, again.getLevelByIndex(0).getLevelData().getBestScore());
		assertEquals(1, again.getLevelByIndex(0).getLevelData().mPlayedTimes);
	}

	@Test
	public void aGameWithFallingBallsIsSavedAndLoaded() {
		game("r1x3", "s,s,s,s", "s,s,s,s");
		put(0, 1, 0, "rbrb");
		put(0, 0, 0, "brbr");
		mState.mBallManager.createFreeBall("r", 1, new RectF(0, 0, 10, 10), 0, 50, 1000);
		mState.addScore(82);
		mState.mGoalCompletion[0] = 1;
		play(0.5);
		assertTrue(mBoard.isFull());
		double time = mState.getGameTime();
		GameStorage.saveGame(mContext, mState);

		GameState loaded = GameStorage.loadGame(mContext);
		assertNotNull(loaded);
		String rows = row(0) + " / " + row(1);
		game("r1x3", "s,s,s,s", "s,s,s,s");
		loaded.setBallTypeManager(mTypes, mBoard);
		assertEquals(rows, row(0) + " / " + row(1));
		// The balls put back fill the board.
		assertTrue(mBoard.isFull());
		assertEquals(82, loaded.getScore());
		assertEquals(1, loaded.getGoalCompletion(0));
		assertEquals(time, loaded.getGameTime(), 0);
	}
}
