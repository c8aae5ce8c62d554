/*
 * Holds one level result: time, score, creation date and player name. It is Serializable so it can
 * be stored inside LevelData. A null date marks a never-recorded placeholder, which both
 * comparisons treat as beaten.
 */
package se.braravo.xmastree.levels;

import java.io.Serializable;
import java.util.Date;

public class CompletionEntry implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private double mTime = -1;
	private int mScore = -1;
	private Date mDate = null;
	private String mName = "";
	
	public CompletionEntry() {}
	
	public CompletionEntry(double time, int score) {
		mTime = time;
		mScore = score;
		// Setting the date is what hasBeenRecorded checks.
		mDate = new Date();
	}
	
	public double getTime() {
		return mTime;
	}
	
	public int getScore() {
		return mScore;
	}
	
	public Date getDate() {
		return mDate;
	}
	
	public boolean isBetterTime(CompletionEntry ce) {
		return mTime < ce.mTime || ce.mDate == null;
	}
	
	public boolean isBetterScore(CompletionEntry ce) {
		return mScore > ce.mScore || ce.mDate == null;
	}
	
	public boolean hasBeenRecorded() {
		return mDate != null;
	}
	
	public String getName() {
		return mName;
	}
	
	public void validateName() {
		if (mName == null) mName = "";
	}
	
	public void setName(String name) {
		mName = name;
	}
}
