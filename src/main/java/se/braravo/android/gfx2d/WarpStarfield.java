/*
 * Draws a warp starfield in which stars come toward the viewer from depth, each shown as a streak
 * from its last projected position to its current one. update only adds up time. Once more than
 * 0.03 s has built up, draw also moves each star closer by that time and records its position for
 * the next streak. Projected points are offset to a focal point centred horizontally and 30% down
 * the screen.
 */
package se.braravo.android.gfx2d;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

import java.util.Random;

public class WarpStarfield
{
	private PointF mScreenSize = new PointF();
	private Paint mPaint;
	private PointF mFocalPoint;
	private Star[] mStars;
	private float mSpeed;
	private Random mRandom = new Random();
	private float mWarpMaxZ = 14.0f;
	private float mWarpZStep = 0.105f;
	private double mElapsedTime = 0.0;
	private static double mUpdateTime = 0.03;
	
	private class Star
	{
		float x;
		float y;
		float z;
		float px;
		float py;
	};
	
	public WarpStarfield(Point screenSize, int numStars, float speed)
	{
		mPaint = new Paint();
		mFocalPoint = new PointF();
		mScreenSize.set(screenSize.x, screenSize.y);
		mSpeed = speed;
		
		mPaint.setColor(Color.rgb(200, 210, 220));
		
		mFocalPoint.x = screenSize.x*0.5f;
		mFocalPoint.y = screenSize.y*0.3f;
		
		mStars = new Star[numStars];
		for(int i = 0; i < numStars; i++)
		{
			mStars[i] = new Star();
			resetStar(i);
			// resetStar sets the greatest depth. Drawing a random depth afterward spreads the
			// first stars over all depths instead of starting them all far away.
			randomizeStarDepth(i);
		}
	}
	
	private void randomizeStarDepth(int idx)
	{
		mStars[idx].z = mRandom.nextFloat() * mWarpMaxZ;
	}
	
	private void resetStar(int idx)
	{
		// The offset is scaled by the greatest depth, so at z = 14 the division in draw gives an
		// offset within half a screen of the focal point.
		mStars[idx].x = ((mRandom.nextFloat()*mScreenSize.x)-(mScreenSize.x*0.5f)) * mWarpMaxZ;
		mStars[idx].y = ((mRandom.nextFloat()*mScreenSize.y)-(mScreenSize.y*0.5f)) * mWarpMaxZ;
		mStars[idx].z = mWarpMaxZ;
		mStars[idx].px = 0.0f;
		mStars[idx].py = 0.0f;
	}
	
	public void draw(Canvas canvas)
	{
		for(int i = 0; i < mStars.length; i++)
		{
			// Perspective projection of the star onto the screen
			float x = mStars[i].x / mStars[i].z;
			float y = mStars[i].y / mStars[i].z;
			float r = 1.0f / (mStars[i].z);
			float s = (1.0f+r)*2.0f;
			// Farther stars are fainter: alpha is 225 near z = 0 and 45 at the greatest depth of
			// 14.
			int alpha = (int)(225.0f-mStars[i].z*180.0f/mWarpMaxZ);

			// A freshly reset star has no previous position to draw a streak from
			if((mStars[i].px == 0.0f))
			{
			}
			else
			{
				mPaint.setStrokeWidth(s);
				mPaint.setAlpha(alpha);
				canvas.drawLine(x+mFocalPoint.x, y+mFocalPoint.y, 
					mStars[i].px+mFocalPoint.x, mStars[i].py+mFocalPoint.y, mPaint);
			}
			if(mElapsedTime > mUpdateTime)
			{
				mStars[i].px = x;
				mStars[i].py = y;
				// The depth step scales with the stored time. For example, a speed of 10 and 0.04
				// s of stored time lower z by 0.042.
				mStars[i].z -= mWarpZStep * mSpeed * mElapsedTime;
				// The limits are checked against the offset from the focal point, not the final
				// screen coordinates.
				if((mStars[i].z < mWarpZStep) || (mStars[i].px > mScreenSize.x) || (mStars[i].py > mScreenSize.y))
				{
					resetStar(i);
				}
			}
		}
		if(mElapsedTime > mUpdateTime)
		{
			// The clock is cleared only after the loop, so every star advances by the same stored
			// time.
			mElapsedTime = 0.0;
		}
	
	}
	
	public void update(double elapsedSeconds)
	{
		mElapsedTime += elapsedSeconds;
	}
}
