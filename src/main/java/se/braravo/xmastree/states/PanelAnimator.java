/*
 * Slides a MainPanel horizontally between an in position and an out position by offsetting the
 * left edge of its area rectangle. animateIn or animateOut picks the target and starts motion,
 * then each update call moves the rectangle one speed-based step until it reaches or passes the
 * target, where it snaps exactly. setPositions must be called before animating, since it fixes
 * both the direction and the speed.
 */
package se.braravo.xmastree.states;

import android.graphics.RectF;

/**
 * Helps a view to handle animation from view position A to view position B.
 * 
 * 
 */
public class PanelAnimator
{
	private MainPanel mPanel;
	private boolean mPanelIsVisible;
	private boolean mAnimating = false;
	/**
	 * Replaced by setPositions with distance over time: 1080 pixels over 0.2 gives 5400 per unit
	 * of elapsed time.
	 */
	private double mSpeed = 10.0;
	private double mAnimationTime;
	private float mInPosition;
	private float mOutPosition;
	/**
	 * True when the in position lies right of the out position, so the hidden panel leaves to the
	 * left.
	 */
	private boolean mLeftOut;
	private float mMovingDistance;
	private float mPrevMovingDistance;
	private float mNowMovingDistance;
	private int mAnimationFrame = 0;
	
	public PanelAnimator(MainPanel panel, boolean visible, double animationTime)
	{
		mPanel = panel;
		mPanelIsVisible = visible;
		mAnimationTime = animationTime;
	}
	
	public void setPositions(float inPosition, float outPosition)
	{
		mInPosition = inPosition;
		mOutPosition = outPosition;
		mLeftOut = (mInPosition > mOutPosition);
		mSpeed = Math.abs(mInPosition - mOutPosition) / mAnimationTime;
	}
	
	public void update(double elapsedTime)
	{
		if (mAnimating)
		{
			RectF pos = mPanel.getArea();
			mPrevMovingDistance = mMovingDistance;
			mNowMovingDistance = (float)(mSpeed * elapsedTime);
			// The step is settled over the first three frames and then kept: frame 0 takes the raw
			// step, and frames 1 and 2 blend 80% of the previous step with 20% of the new one. At
			// speed 5400, elapsed 0.016 gives 86.4, and a following 0.032 (172.8) gives 86.4 * 0.8
			// + 172.8 * 0.2 = 103.68.
			if (mAnimationFrame <= 2)
			{
				if (mAnimationFrame > 0)
				{
					mMovingDistance = mPrevMovingDistance * 0.8f + mNowMovingDistance * 0.2f;
				}
				else
				{
					mMovingDistance = mNowMovingDistance;
				}
				++mAnimationFrame;
			}
			
			if (mPanelIsVisible)
			{
				if (mLeftOut)
				{
					if (pos.left < mInPosition)
					{
						pos.offset(mMovingDistance, 0);
						// An overshoot is snapped back onto the target, which also ends the
						// animation.
						if (pos.left >= mInPosition)
						{
							pos.offsetTo(mInPosition, pos.top);
							mAnimating = false;
						}
					}
				}
				else
				{
					if (pos.left > mInPosition)
					{
						pos.offset(-mMovingDistance, 0);
						if (pos.left <= mInPosition)
						{
							pos.offsetTo(mInPosition, pos.top);
							mAnimating = false;
						}
					}
				}
			}
			else
			{
				if (mLeftOut)
				{
					if (pos.left > mOutPosition)
					{
						pos.offset(-mMovingDistance, 0);
						if (pos.left <= mOutPosition)
						{
							pos.offsetTo(mOutPosition, pos.top);
							mAnimating = false;
						}
					}
				}
				else
				{
					if (pos.left < mOutPosition)
					{
						pos.offset(mMovingDistance, 0);
						if (pos.left >= mOutPosition)
						{
							pos.offsetTo(mOutPosition, pos.top);
							mAnimating = false;
						}
					}
				}
			}
			// A panel that already rests at its target has nothing to slide.
			if (pos.left == (mPanelIsVisible ? mInPosition : mOutPosition))
			{
				mAnimating = false;
			}
		}
	}
	
	public boolean isAnimating()
	{
		return mAnimating;
	}
	
	public boolean isViewVisible()
	{
		return mPanelIsVisible;
	}
	
	public void animateIn()
	{
		mAnimating = true;
		mPanelIsVisible = true;
		// Resetting the frame count makes the step be recomputed from the next frames' elapsed
		// times.
		mAnimationFrame = 0;
	}
	
	public void animateOut()
	{
		mAnimating = true;
		mPanelIsVisible = false;
		mAnimationFrame = 0;
	}
}
