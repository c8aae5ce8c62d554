/*
 * Splash state that shows a centred logo, fades it in from a black overlay, waits for loading to
 * be reported done, then fades back to black and marks itself finished. mAlpha is the overlay's
 * opacity. onUpdate changes it in steps no closer than 0.03 seconds apart, and drawFrame paints it
 * over the logo. The loading text appears only while the overlay is fully clear. The state only
 * ends after setFinishedLoading has been called.
 */
package se.braravo.xmastree.states;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;

import se.braravo.android.game2d.EngineState;
import se.braravo.android.game2d.StateController;
import se.braravo.android.gfx.BitmapLoader;
import se.braravo.xmastree.R;

public class LogoState2 extends EngineState
{
	private double mElapsedTime;
	private String mLoadingText;
	private Paint mFont = new Paint();
	private float mFontHeight;
	private RectF mLogoRect = new RectF(0, 0, 2, 2);
	/**
	 * Starts at 255 so the first frames are fully covered in black.
	 */
	private int mAlpha = 255;
	private Paint mLogoPaint = new Paint();
	private Bitmap mLogo;
	private boolean mFinishedLoading = false;
	/**
	 * Seconds spent with the overlay fully clear. The fade-out waits until this passes 1.2.
	 */
	private double mInTime = 0;

	public LogoState2(Activity activity, Point screenSize, StateController ctrl)
	{
		super(activity, screenSize, ctrl);

		mLogo = BitmapLoader.loadFromResource(mActivity, "braravo_logo");

		this.mLogoPaint.setAntiAlias(true);
		this.mLoadingText = mActivity.getString(R.string.loading);
		Typeface tf = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
		mFont.setColor(0xffffffff);
		mFont.setTypeface(tf);
		mFont.setTextSize(mActivity.getResources().getDimensionPixelSize(R.dimen.loading_font_size));
		mFont.setTextAlign(Paint.Align.CENTER);
		mFont.setAntiAlias(true);
		mFont.setSubpixelText(true);
		mFont.setShadowLayer(2, 0, 0, 0xff000000);
		// Full text height in pixels. ascent() is negative, so it is negated.
		mFontHeight = -mFont.ascent() + mFont.descent();

		doLayout();
	}

	public void setFinishedLoading()
	{
		this.mFinishedLoading = true;
	}

	@Override
	public boolean handleBackPressed()
	{
		return false;
	}

	@Override
	public void drawFrame(Canvas c)
	{
		// Draw logo
		c.drawBitmap(mLogo, null, mLogoRect, mLogoPaint);

		if (this.mAlpha > 0)
		{
			c.drawARGB(this.mAlpha, 0, 0, 0);
		}
		else
		{
			// Show loading text
			c.drawText(this.mLoadingText, this.mScreenSize.x * 0.5f, this.mScreenSize.y - mFontHeight * 3, this.mFont);
		}
	}

	@Override
	public void onUpdate(double elapsed)
	{
		// The fade-out starts only when loading is done and the clear logo has been shown for more
		// than 1.2 seconds.
		if (this.mFinishedLoading && this.mInTime > 1.2)
		{
			mElapsedTime += elapsed;
			// At most one step runs per check, and leftover time is dropped. Adding 18 per step
			// takes 15 steps to pass 255 from 0, after which the value is clamped and the state
			// finishes.
			if (mElapsedTime > 0.03)
			{
				mElapsedTime = 0;
				this.mAlpha += 18;
				if (this.mAlpha > 255)
				{
					this.mAlpha = 255;
					setFinished();
				}
			}
		}
		else
		{
			if (this.mAlpha > 0)
			{
				mElapsedTime += elapsed;
				if (mElapsedTime > 0.03)
				{
					mElapsedTime = 0;
					// The fade-in subtracts 12 per step, so 22 steps clear the overlay from 255,
					// with the result clamped at 0.
					this.mAlpha -= 12;
					if (this.mAlpha < 0)
					{
						this.mAlpha = 0;
					}
				}
			}
			else
			{
				// This time accumulates only while the overlay is fully clear.
				this.mInTime += elapsed;
			}
		}
	}

	@Override
	public void layout()
	{
		doLayout();
	}

	/**
	 * Centres the logo at the bitmap's own pixel size, without scaling it to the screen.
	 */
	private void doLayout()
	{
		float w = mLogo.getWidth();
		float h = mLogo.getHeight();

		mLogoRect.left = this.mScreenSize.x * 0.5f - 0.5f * w;
		mLogoRect.top = this.mScreenSize.y * 0.5f - 0.5f * h;
		mLogoRect.right = mLogoRect.left + w;
		mLogoRect.bottom = mLogoRect.top + h;
	}

	@Override
	public void onActivated()
	{

	}

	@Override
	public void pause()
	{

	}

	@Override
	public void resume()
	{

	}

	@Override
	public void onDeactivated()
	{

	}

	@Override
	public void onCreateUIElements()
	{

	}

	@Override
	public boolean drawBackground()
	{
		return false;
	}

	@Override
	public boolean isAnimating()
	{
		return true;
	}
}
