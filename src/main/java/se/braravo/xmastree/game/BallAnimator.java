/*
 * Cycles a frame index on a fixed timer. Ball and BallFreeFalling call reset when they take a
 * type, then call step every frame. The index loops from mImageReset up to mMaxImages - 1.
 */
package se.braravo.xmastree.game;

import java.io.Serializable;

public class BallAnimator implements Serializable
{
	private static final long serialVersionUID = 1L;
	public int mImageIndex = 0;
	public int mImageReset = 0;
	public int mMaxImages = 1;
	public double mAnimationTime = 0.5f;
	public double mAnimationReset = 0.5f;
	public void step(double deltaT)
	{
		mAnimationTime -= deltaT;
		// Advances at most one frame per call, however large deltaT is, and the leftover time is
		// dropped.
		if(mAnimationTime < 0.0f)
		{
			mAnimationTime = mAnimationReset;
			++mImageIndex;
			if(mImageIndex >= mMaxImages)
			{
				mImageIndex = mImageReset;
			}
		}
	}
	public void reset(int startAnim, int animations, double reset)
	{
		mAnimationReset = reset;
		mAnimationTime = reset;
		mMaxImages = animations;
		mImageReset = startAnim;
		mImageIndex = mImageReset;
	}
}
