/*
 * Non-final methods give defaults: no victory, zero points and empty text. greaterThan() compares
 * getPoints() strictly and treats a null rival as beaten. The elapsed time is a separate int,
 * stored and returned as given.
 */
package se.braravo.android.game;

import android.content.Context;

import java.io.Serializable;

public class Score implements Serializable {
	private static final long serialVersionUID = 1L;

	private int mElapsedTime = 0;
	
	public boolean isVictory() {
		return false;
	}
	
	public int getPoints() {
		return 0;
	}

	public String getFormatedDetails(Context applicationContext) {
		return "";
	}
	
	public String getDetails(Context applicationContext) {
		return "";
	}
	
	public final boolean greaterThan(Score rhs) {
  		return (rhs == null) || (this.getPoints() > rhs.getPoints());
  	}
	
	public final void setTime(int elapsedTime) {
		mElapsedTime = elapsedTime;
	}
	
	public final int getTime() {
		return mElapsedTime;
	}
}
