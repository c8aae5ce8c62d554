/*
 * Callbacks the game logic raises for game events; XMasTreeGame implements them to score, animate
 * and end the game.
 */
package se.braravo.xmastree.game;

import android.graphics.RectF;

public interface PlayListener {
	
	void onGameOver();
	
	void onGoalCompleted(int goalIndex);
	
	/**
	 * In XMasTreeGame, comboNum scales the explosion argument, e.g. combo 2 gives 0.5.
	 */
	void onBallEliminated(BallType ballType, int combinationSize, float posX, float posY, int comboNum);

	void onSubGoalCompleted(BallGenerateInfo generateInfo, RectF sourceBoundingBox);

	void onPackageCreated(BallGenerateInfo generateInfo, RectF sourceBoundingBox);

	void onBallsCombined(BallGenerateInfo generateInfo, float posX, float posY);

	void onBallDropped(final float posX, final float posY);

	void onIntervalDecreased();

}
