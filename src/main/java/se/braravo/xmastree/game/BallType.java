/*
 * Describes one ball colour at one level: the image frames used to draw it, a combination length
 * and a base score. It is not Serializable, which is why balls store only its name and level.
 */
package se.braravo.xmastree.game;

import se.braravo.android.gfx.ImageMatrix;

public class BallType
{
	private String mTypeName;
	private int mLevel;
	public ImageMatrix mImageMatrix;
	private int mMaxCombinationLength;
	private int mBaseScore;
	
	public BallType(
			String type, 
			int level, 
			ImageMatrix imageMatrix, 
			int maxCombinationLength, 
			int baseScore)
	{
		mTypeName = type;
		mLevel = level;
		mImageMatrix = imageMatrix;
		mMaxCombinationLength = maxCombinationLength;
		mBaseScore = baseScore;
	}
	public String getTypeName()
	{
		return mTypeName;
	}
	public int getLevel()
	{
		return mLevel;
	}
	public int getMaxCombinationLength()
	{
		return mMaxCombinationLength;
	}
	public int getBaseScore()
	{
		return mBaseScore;
	}
}
