/*
 * Required count of balls of one colour and level; "*" matches any colour.
 */
package se.braravo.xmastree.levels;

public class LevelGoal {
	
	public String mTokenColor;
	public int mTokenLevel;
	public int mTokenAmount;	

	public LevelGoal(String tokenColor, int tokenLevel, int tokenAmount) {
		mTokenColor = tokenColor;
		mTokenLevel = tokenLevel;
		mTokenAmount = tokenAmount;
	}
}
