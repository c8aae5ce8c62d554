/*
 * Serializable per-level progress: lock flag, play and completion counters, and a three-slot
 * highscore table. The table is sorted by descending score, with placeholders at the end. Saved
 * and restored by level position.
 */
package se.braravo.xmastree.levels;

import java.io.Serializable;
import java.util.ArrayList;

public class LevelData implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public boolean mLocked = true;
	public int mPlayedTimes = 0;
	public int mCompletedTimes = 0;
	
	private ArrayList<CompletionEntry> mHighscore = new ArrayList<CompletionEntry>();
	
	public LevelData() {
		// Inserts shift entries instead of growing the list, so the table stays at three slots.
		mHighscore.add(new CompletionEntry());
		mHighscore.add(new CompletionEntry());
		mHighscore.add(new CompletionEntry());
	}
	
	public void validateNames() {
		for (CompletionEntry ce : mHighscore) {
			ce.validateName();
		}
	}
	
	/**
	 * On success, the entry takes the first slot it beats or that is a placeholder, and the last
	 * entry falls off. Example: 500, 300, 200 plus 400 gives index 1. Returns -1 otherwise.
	 */
	public int collectStats(CompletionEntry ce, boolean isSuccess) {
		int index = -1;
		
		mPlayedTimes++;
		
		if (isSuccess) {
			mCompletedTimes++;
			
			for (int i=0; i<mHighscore.size(); i++) {
				if (ce.isBetterScore(mHighscore.get(i)) ||
					mHighscore.get(i).hasBeenRecorded() == false) {
					
					// Shift lower entries down one place
					for (int j=mHighscore.size()-1; j>i; j--) {
						mHighscore.set(j, mHighscore.get(j-1));
					}
					mHighscore.set(i, ce);
					
					index = i;
					break;
				}
			}
		}
				
		return index;
	}
	
	public CompletionEntry getHighscoreEntry(int index) {
		if (index >= 0 && index < mHighscore.size()) {
			return mHighscore.get(index);
		}
		return null;
	}
	
	public int getNumHighscoreEntries() {
		return mHighscore.size();
	}
	
	/**
	 * Time of the top-scoring entry, not the fastest.
	 */
	public double getBestTime() {
		if (mHighscore.get(0).hasBeenRecorded()) {
			return mHighscore.get(0).getTime();
		}
		return -1;
	}
	
	public int getBestScore() {
		if (mHighscore.get(0).hasBeenRecorded()) {
			return mHighscore.get(0).getScore();
		}
		return 0;
	}
	
	public void setHighscoreName(int index, String name) {
		if (index >= 0 && index < mHighscore.size() && name != null) {
			// Limit name to 8 characters
			if (name.length() > 8) {
				name = name.substring(0, 8);
			}
			mHighscore.get(index).setName(name);
		}
	}
}
