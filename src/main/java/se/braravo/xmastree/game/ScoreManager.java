/*
 * Turns game events into points, showing each amount as floating text at the event position and
 * adding it to the game score, while also counting eliminated and created balls in both session
 * statistics and game state. setObjects must run before any event method, since both targets stay
 * null until then.
 */
package se.braravo.xmastree.game;

import se.braravo.android.game2d.TextManager;

public class ScoreManager {
	
	private GameState mGameState;
	private XMasTreeGameStats mStats;
	private TextManager mTextManager;

	public ScoreManager(final TextManager textManager) {
		mTextManager = textManager;
	}
	
	public void setObjects(final GameState gameState, final XMasTreeGameStats stats) {
		mGameState = gameState;
		mStats = stats;
	}
	
	public void onBallEliminated(final BallType ballType, final int combinationSize, final float posX, final float posY) {
		// A base score of 10 eliminated in a group of 3 gives 30 points.
		final int points = ballType.getBaseScore() * combinationSize;
		mTextManager.addText("" + points, posX, posY, 2.0);
		mGameState.addScore(points);
		
		// Increase the number of eliminated balls in the session statistics.
		mStats.increaseEliminatedBalls();
		mGameState.increaseEliminatedBalls();
	}
	
	public void onSubGoalCompleted(final BallGenerateInfo generateInfo, final float posX, final float posY) {
		// Sub-goals and packages both pay 50 per level, so level 2 gives 100.
		final int points = generateInfo.level * 50;
		mTextManager.addText("" + points, posX, posY, 2.0);
		mGameState.addScore(points);
	}
	
	public void onPackageCreated(final BallGenerateInfo generateInfo, final float posX, final float posY) {
		final int points = generateInfo.level * 50;
		mTextManager.addText("" + points, posX, posY, 2.0);
		mGameState.addScore(points);
	}
	
	/**
	 * Combining awards no points; it only counts a created ball of that level.
	 */
	public void onBallsCombined(final BallGenerateInfo generateInfo) {
		// Increase the number of created balls in the session statistics.
		mStats.increaseCreatedBalls(generateInfo.level);
		mGameState.increaseCreatedBalls(generateInfo.level);
	}

}
