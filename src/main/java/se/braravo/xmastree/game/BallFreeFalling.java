/*
 * A ball that moves in a straight line at a constant velocity until its centre is more than one
 * ball height below screenHeight, then marks itself inactive. BallManager creates it, updates it,
 * renders it, and drops it once it is inactive. Like Ball, it stores the type name and level
 * beside the transient type, so setType can restore the type and area after deserialization.
 */
package se.braravo.xmastree.game;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.io.Serializable;

import se.braravo.android.gfx.Vector2f;

public class BallFreeFalling implements Serializable
{	
	private static final long serialVersionUID = 1L;
	private transient RectF mArea = new RectF();
	private transient BallType mBallType;
	private String mBallTypeName;
	private int mBallTypeLevel;
	public Vector2f mPosition = new Vector2f();
	public Vector2f mVelocity = new Vector2f();
	private float mWidth;
	private float mHeight;
	private float mScreenHeight;
	// Animation
	private BallAnimator mAnimator = new BallAnimator();
	// Status flags
	public boolean mActive;
	
	public BallFreeFalling(BallType type, RectF area, float vx, float vy, float screenHeight)
	{
		mBallType = type;
		mBallTypeName = mBallType.getTypeName();
		mBallTypeLevel = mBallType.getLevel();
		mArea.set(area);
		mVelocity.set(vx, vy);
		mScreenHeight = screenHeight;
		mActive = true;
		mPosition.x = mArea.centerX();
		mPosition.y = mArea.centerY();
		mWidth = mArea.width();
		mHeight = mArea.height();
		
		// Animation
		int numAnimations = mBallType.mImageMatrix.getNumImages();
		int startAnim = 0;
		if(numAnimations > 1)
			startAnim = 1;
		
		mAnimator.reset(startAnim, numAnimations, 0.15);
	}
	public String getTypeName()
	{
		return mBallTypeName;
	}
	public int getTypeLevel()
	{
		return mBallTypeLevel;
	}
	public void setType(BallType type)
	{
		mBallType = type;
		mBallTypeName = type.getTypeName();
		mBallTypeLevel = type.getLevel();
		
		// mArea is transient, so it is rebuilt from the serialized position and size.
		mArea = new RectF(mPosition.x - mWidth*0.5f, mPosition.y - mHeight*0.5f, 
				mPosition.x + mWidth*0.5f, mPosition.y + mHeight*0.5f);
		
		// Animation
		int numAnimations = mBallType.mImageMatrix.getNumImages();
		int startAnim = 0;
		if(numAnimations > 1)
			startAnim = 1;
		
		mAnimator.reset(startAnim, numAnimations, 0.15);
	}
	public void render(Canvas canvas)
	{
		canvas.drawBitmap(
				mBallType.mImageMatrix.getImage(mAnimator.mImageIndex), 
				null, 
				mArea, null);
	}
	public void update(double deltaT)
	{
		mAnimator.step(deltaT);

		// Unlike Ball, this moves the rectangle first and then takes the position from its centre.
		mArea.offset((float)(mVelocity.x*deltaT), (float)(mVelocity.y*deltaT));
		mPosition.x = mArea.centerX();
		mPosition.y = mArea.centerY();
		if(mArea.centerY() > mScreenHeight + mHeight)
		{
			// Deactivate
			mActive = false;
		}
	}
}
