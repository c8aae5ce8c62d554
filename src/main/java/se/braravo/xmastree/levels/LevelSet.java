/*
 * Ordered list of levels with unique ids, kept in insertion order.
 */
package se.braravo.xmastree.levels;

import java.util.ArrayList;

public class LevelSet {

	private ArrayList<Level> mLevels = new ArrayList<Level>(); 
	
	/**
	 * A duplicate id is ignored, keeping the first level.
	 */
	public void addLevel(Level level) {
		for (int i=0; i<mLevels.size(); i++) {
			if (mLevels.get(i).getLevelId() == level.getLevelId()) {
				return;
			}
		}
		mLevels.add(level);
	}
	
	public int getNumLevels() {
		return mLevels.size();
	}
	
	public Level getLevelByIndex(int index) {
		if (index >= 0 && index < mLevels.size()) {
			return mLevels.get(index);
		}
		return null;
	}
	
	public int findLevelIndex(int levelId) {
		for (int i=0; i<mLevels.size(); i++) {
			if (mLevels.get(i).getLevelId() == levelId) {
				return i;
			}
		}
		// -2 rather than -1 keeps index+1 negative for an unknown id.
		return -2;
	}
	
	public Level getLastLevel() {
		if (mLevels.size() > 0) {
			return mLevels.get(mLevels.size() - 1);
		}
		return null;
	}
}
