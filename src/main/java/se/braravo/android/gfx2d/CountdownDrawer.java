/*
 * Draws a caption with a countdown number under it and counts down in seconds. The caller feeds
 * elapsed time to update, draws each frame, and polls isFinished to learn when the count has
 * passed zero.
 */
package se.braravo.android.gfx2d;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class CountdownDrawer
{
	private double mCountdown;
	private float mX;
	private float mY;
	private float mFontSize;
	private String mText;
	private Paint mFont = new Paint();
	
	public CountdownDrawer(float x, float y, int countdownSeconds, String message, float textHeight, int fontColor)
	{
		mX = x;
		mY = y;
		mCountdown = countdownSeconds;
		mText = message;
		Typeface f = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
		mFont.setColor(fontColor);
		mFont.setTypeface(f);
		mFont.setTextSize(textHeight);
		mFont.setTextAlign(Paint.Align.CENTER);

		mFont.setAntiAlias(true);
		mFont.setSubpixelText(true);
		mFont.setShadowLayer(2, 0, 0, Color.GRAY);
		// Full line height from ascent to descent. draw puts the number two of these heights below
		// the caption's baseline.
		mFontSize = mFont.descent() - mFont.ascent();
	}
	
        public void draw(Canvas canvas)
	{
		// Show the count rounded up, so it reads 1 until the countdown reaches zero
		int count = (int)Math.ceil(mCountdown);
                canvas.drawText(mText, mX, mY, mFont);
                canvas.drawText(""+count, mX, mY+(mFontSize*2), mFont);
	}
        
        public void update(double elapsedSeconds)
	{
		mCountdown -= elapsedSeconds;
	}
	
	public boolean isFinished()
	{
		// The test is strictly below zero, so a countdown that lands exactly on 0 stays unfinished
		// until one more update.
		return mCountdown < 0;
	}
}
