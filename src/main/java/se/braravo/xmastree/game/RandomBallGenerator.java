/*
 * Produces one-character ball tokens, each picked uniformly from the token string, with a
 * configured chance of repeating the previous token instead.
 */
package se.braravo.xmastree.game;

import java.io.Serializable;
import java.util.Random;

public class RandomBallGenerator implements Serializable {

	private static final long serialVersionUID = 1L;
	private String mGenerateTokens;
	private int mNumTokens;
	private Random mRandom = new Random();
	private double mGenerateSameColorChance = 0.0;
	private String mPreviousToken = null;

	public RandomBallGenerator(final String generateTokens, final double generateSameColorChance) {
		mGenerateTokens = generateTokens;
		// An empty token string makes nextInt(0) throw IllegalArgumentException when a token is
		// drawn.
		mNumTokens = mGenerateTokens.length();
		mGenerateSameColorChance = generateSameColorChance;
	}

	public String generateToken() {
		// Without a Random, a new one is made and this draw always picks fresh, skipping the
		// repeat chance.
		if (mRandom == null) {
			mRandom = new Random();
			mPreviousToken = "" + mGenerateTokens.charAt(mRandom.nextInt(mNumTokens));
			return mPreviousToken;
		} else {
			final double r = mRandom.nextDouble();
			// With chance 0.3, r=0.2 repeats the previous token but r=0.5 draws anew; the previous
			// token must also still occur in the token string.
			if (r < mGenerateSameColorChance && mPreviousToken != null && mPreviousToken.length() > 0 &&
					mGenerateTokens.contains(mPreviousToken)) {
				return mPreviousToken;
			} else {
				mPreviousToken = "" + mGenerateTokens.charAt(mRandom.nextInt(mNumTokens));
				return mPreviousToken;
			}
		}
	}
	
}
