/*
 * Describes one level: its id and name, its ball-generation settings, an ordered goal list and the
 * persisted LevelData holding lock state and highscores. Goal lookup and completion checks both
 * use the goal list's index order.
 */
package se.braravo.xmastree.levels;

import java.util.ArrayList;

import se.braravo.xmastree.game.RandomBallGenerator;

public class Level {

	/* Level state */
	private int mLevelId = 0;
	private String mLevelName = "";
	private String mGenerateTokenColors = "";
	/**
	 * These defaults stay when no usable components element sets them.
	 */
	private double mGenerateInterval = 10;
	private double mIntervalChangeInterval = 60;
	private double mIntervalChangeFactor = 0.9;
	private int mInitialBallCount = 1;
	private double mGenerateSameColorChance = 0;
	private ArrayList<LevelGoal> mLevelGoals = new ArrayList<LevelGoal>();
	private LevelData mLevelData = new LevelData();
	
	public Level(int levelId, String levelName) {
		mLevelId = levelId;
		mLevelName = new String(levelName);
	}
	
	public RandomBallGenerator createBallGenerator() {
		return new RandomBallGenerator(mGenerateTokenColors, mGenerateSameColorChance);
	}
	
	public int getLevelId() {
		return mLevelId;
	}
	
	public String getLevelName() {
		return mLevelName;
	}
	
	/**
	 * Null highscore names become empty before the data is adopted.
	 */
	public void setLevelData(LevelData data) {
		data.validateNames();
		mLevelData = data;
	}
	
	public LevelData getLevelData() { return mLevelData; }
	
	public void unlock() {
		// The lock flag lives in LevelData, so it is saved together with the highscores.
		mLevelData.mLocked = false;
	}
	
	public boolean isUnlocked() { return !mLevelData.mLocked; }
	
	public int collectLevelStats(CompletionEntry ce, boolean isSuccess) {
		return mLevelData.collectStats(ce, isSuccess);
	}
	
	public void setGenerateTokenColors(String colors) {
		mGenerateTokenColors = colors;
	}
	
	public void setGenerateInterval(double interval) {
		mGenerateInterval = interval;
	}
	
	public void setIntervalChangeInterval(double interval) {
		mIntervalChangeInterval = interval;
	}
	
	public void setIntervalChangeFactor(double factor) {
		mIntervalChangeFactor = factor;
	}
	
	public void setInitialBallCount(int count) {
		mInitialBallCount = count;
	}
	
	public void addGoal(LevelGoal goal) {
		mLevelGoals.add(goal);
	}
	
	public int getNumGoals() {
		return mLevelGoals.size();
	}
	
	public LevelGoal getGoal(int index) {
		if (index >= 0 && index < mLevelGoals.size()) {
			return mLevelGoals.get(index);
		}
		return null;
	}
	
	public int getInitialBallCount() {
		return mInitialBallCount;
	}
	
	public double getGenerateInterval() {
		return mGenerateInterval;
	}
	
	public double getIntervalChangeInterval() {
		return mIntervalChangeInterval;
	}
	
	public double getIntervalChangeFactor() {
		return mIntervalChangeFactor;
	}
	
	/**
	 * Returns the first goal in list order whose level matches and whose colour is equal or "*",
	 * so an earlier wildcard beats a later exact match. With goals ("*",2) then ("red",2), red at
	 * level 2 gives 0. No match gives -1.
	 */
	public int getGoalIndexByInfo(String tokenColor, int tokenLevel) {
		for (int i=0; i<mLevelGoals.size(); i++) {
			LevelGoal goal = mLevelGoals.get(i);
			if (goal.mTokenLevel == tokenLevel) {
				
				// Exact match
				if (goal.mTokenColor.equals(tokenColor)) {
					return i;
				}
				
				// Wildcard
				else if (goal.mTokenColor.equals("*")) {
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * amounts needs one count per goal, in goal order; a level with no goals counts as finished.
	 */
	public boolean isLevelFinished(int amounts[]) {
		for (int i=0; i<mLevelGoals.size(); i++) {
			if (amounts[i] < mLevelGoals.get(i).mTokenAmount) {
				return false;
			}
		}
		return true;
	}
	
	public void setGenerateSameColorChance(double chance) {
		mGenerateSameColorChance = chance;
	}
}
