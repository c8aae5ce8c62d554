/*
 * Fades a white rectangle of the given size in to opaque and back out over a set duration. update
 * moves the alpha, draw paints the rectangle with it, and reset starts a new flash. isFullyBlended
 * reports the peak.
 */
package se.braravo.android.gfx2d;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class FlashBlender
{
	private Paint mPaint;
	private boolean mBlendIn;
	private double mHalfFlashTime;
	private int mAlpha;
	private float mSizeX;
	private float mSizeY;
	
	public FlashBlender(float sizeX, float sizeY, double blendSeconds)
	{
		mPaint = new Paint();
		mBlendIn = true;
		mSizeX = sizeX;
		mSizeY = sizeY;
		mHalfFlashTime = blendSeconds*0.5;
		mPaint.setColor(Color.WHITE);
		mPaint.setAlpha(0);
	}
	
	public void reset()
	{
		mBlendIn = true;
		mAlpha = 0;
	}

	public void update(double elapsedSeconds)
	{
		// Fade to full white during the first half, then back out during the second
		int delta = (int)((elapsedSeconds*255)/mHalfFlashTime);
		if(mBlendIn)
		{
			mAlpha += delta;
			if(mAlpha > 255)
			{
				mAlpha = 255;
				mBlendIn = false;
			}
		}
		else
		{
			mAlpha -= delta;
			if(mAlpha < 0)
			{
				mAlpha = 0;
			}
		}
	}
	
	public void draw(Canvas canvas)
	{
		mPaint.setAlpha(mAlpha);
		canvas.drawRect(0, 0, mSizeX, mSizeY, mPaint);
	}
	
	public boolean isFinished()
	{
		return !mBlendIn && (mAlpha==0);
	}
	
	public boolean isFullyBlended()
	{
		return (mAlpha==255);
	}
}
