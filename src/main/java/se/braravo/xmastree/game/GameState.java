/*
 * Serializable snapshot of one game: the ball manager and generator, per-goal progress, counters
 * for created and eliminated balls, drop timers, elapsed time, score and the outcome. GameStorage
 * writes and reads this object whole. After loading, setBallTypeManager must be called to rebuild
 * the board's slot links from the saved ball slot IDs.
 */
package se.braravo.xmastree.game;

import java.io.Serializable;

public class GameState implements Serializable {
	private static final long serialVersionUID = 1L;
	public BallManager mBallManager;
	public int mActivePlayer;
	public RandomBallGenerator mBallGenerator;
	/**
	 * Sized to the level's goal count; indexed by goal ID.
	 */
	public int[] mGoalCompletion;
	public int mNumEliminated;
	public int[] mNumCombined;
	public double mTimeToDropBall;
	public double mTimeToDecreaseDropBallTime;
	public double mTimeToDropBallResetTime;
	private boolean mGameOver;
	private double mGameTime;
	private int mLevelId;
	private boolean mVictory;
	public int mNumBallsInitiated;
	public int mScore;
	
	public GameState(RandomBallGenerator ballGenerator, int numGoals, int levelId, int boardCapacity) {
		mActivePlayer = 0;
		mGameOver = false;
		mBallGenerator = ballGenerator;
		mGoalCompletion = new int[numGoals];
		mGameTime = 0.0;
		mNumBallsInitiated = 0;
		mScore = 0;
		mLevelId = levelId;
		// Six counters indexed by ball type ID. Out-of-range IDs are ignored when counting and
		// read as 0.
		mNumCombined = new int[] { 0, 0, 0, 0, 0, 0 };
		mBallManager = new BallManager(boardCapacity);
	}
	
	/**
	 * Rebinds balls to a board after loading. Each ball with a parent slot is put back into it and
	 * adds one to the board count.
	 */
	public void setBallTypeManager(BallTypeManager manager, GameBoard board) {
		mBallManager.setBallTypeManager(manager, board);
		
		for(int i=0;i<mBallManager.mActiveList.mSize;++i) {
			Ball ball = mBallManager.mActiveList.mData[i];
			
			if(ball.getParentSlotID() >= 0) {
				GameBoardSlot slot = board.getSlot(ball.getParentSlotID());
				slot.assignBall(ball);
				board.increaseNumBalls();
			}
			
			// assignBall marks the slot occupied and releaseBall then drops the ball, so a ball's
			// previous slot stays reserved but empty.
			if(ball.getPreviousSlotID() >= 0) {
				GameBoardSlot slot = board.getSlot(ball.getPreviousSlotID());
				slot.assignBall(ball);
				slot.releaseBall();
			}
		}
	}
	
	
	public boolean isGameOver() {
		return mGameOver;
	}
	
	/**
	 * Time only grows through increaseTime, so a state counts as started after its first positive
	 * time step.
	 */
	public boolean isStarted() {
		return mGameTime > 0;
	}
	
	public void setGameOver(boolean victory) {
		mGameOver = true;
		mVictory = victory;
	}

	public void resign() {
		mGameOver = true;
		mVictory = false;
	}
	
	public double getGameTime() {
		return mGameTime;
	}
	
	/**
	 * Time freezes once the game is over.
	 */
	public void increaseTime(double time) {
		if(!mGameOver)
			mGameTime += time;
	}


	public void increaseBallsInitiated() {
		++mNumBallsInitiated;
	}


	public int getNumBallsInitiated() {
		return mNumBallsInitiated;
	}


	public void addScore(int score) {
		mScore += score;		
	}


	public int getScore() {
		return mScore;
	}


	public boolean isVictory() {
		return mVictory;
	}


	public int getLevelId() {
		return mLevelId;
	}


	/**
	 * Returns -1 for an unknown goal ID so callers can tell it apart from zero progress.
	 */
	public int getGoalCompletion(int goalId) {
		return goalId >= 0 && goalId < mGoalCompletion.length ? mGoalCompletion[goalId] : -1;
	}


	public int getNumEliminated() {
		return mNumEliminated;
	}


	public int getNumCollected(int ballTypeId) {
		return ballTypeId >= 0 && ballTypeId < mNumCombined.length ? mNumCombined[ballTypeId] : 0;
	}
	
	public void increaseEliminatedBalls() {
		++mNumEliminated;
	}
	

	public void increaseCreatedBalls(int ballTypeId) {
		if(ballTypeId >= 0 && ballTypeId < mNumCombined.length)
			++mNumCombined[ballTypeId];
	}
}
