package se.braravo.android.game2d.explosions;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Sprite-sheet explosion that plays each row of frames left to right and goes inactive after the
 * last row. Only the type name survives serialization, so setType must restore mType after
 * loading.
 */
public class Explosion implements Effect, Serializable {
	private static final long serialVersionUID = 1L;

	// The type name of this explosion
	protected String mExplosionTypeName = "";
	
	// The type of this explosion
	protected transient ExplosionType mType;
	
	// True if active
	protected boolean mActive = false;
	
	// The current frame index
	private int mFrameIndex = 0;
	private int mFrameRowIndex = 0;
	
	// Elapsed time
	private double mElapsedTime = 0.0;
	
	// The delay before activating this explosion
	private double mActivationDelay = 0.0;
	
	// The paint
	private transient Paint mPaint = new Paint();
	
	// The rectangle
	private transient RectF mRect = new RectF();
			
	// The Velocity
	private transient PointF mVelocity = new PointF();
	
	//-------------------------------------------------------------------------
	public Explosion() {
		mPaint.setAntiAlias(true);
	}
	
	// Is this explosion active
	//-------------------------------------------------------------------------
	@Override
	public boolean isActive() {
		return mActive;
	}
	
	// Reset the explosion
	//-------------------------------------------------------------------------
	public void reset(ExplosionType type, float centerX, float centerY, float velocityX, float velocityY, double activationDelay) {
		mType = type;
		// A null type leaves the explosion inactive, so the manager puts it back in the free list.
		if (mType != null) {
			mExplosionTypeName = mType.mName;
			mFrameIndex = 0;
			mFrameRowIndex = 0;
			mElapsedTime = 0.0;
			mActivationDelay = activationDelay;
			mActive = true;
			
			// Set size
			float w = 0.5f*mType.mAnimation.getImageSize().x;
			float h = 0.5f*mType.mAnimation.getImageSize().y;
			mRect.set(centerX - w, centerY - h, centerX + w, centerY + h);
			
			// Velocity
			mVelocity.set(velocityX, velocityY);
		} else {
			mActive = false;
		}
	}
	
	// Set type again after loading
	//-------------------------------------------------------------------------
	public void setType(ExplosionType type) {
		if (type != null) mType = type;
		else {
			mActive = false;
		}
	}
	
	// Update for a frame
	//-------------------------------------------------------------------------
	public void update(double dt) {
		// Nothing moves or animates until the delay counts below zero. A delay of 0 still waits
		// one update.
		if (mActivationDelay < 0) {
			mElapsedTime += dt;
			
			// Update position
			mRect.offset(mVelocity.x*(float)dt,  mVelocity.y*(float)dt);
			// Velocity decays 1.5% per update whatever dt is, so the slowdown follows the update
			// count.
			mVelocity.x *= 0.985f;
			mVelocity.y *= 0.985f;
			
			if (mElapsedTime >= mType.mStepTime) {
				// Time past the step is dropped, so at most one frame advances per update.
				mElapsedTime = 0.0f;
				
				// Switch frame
				mFrameIndex++;
				if (mFrameIndex >= mType.mAnimation.getImageCountX()) {
					mFrameIndex = 0;
					mFrameRowIndex++;
					if (mFrameRowIndex >= mType.mAnimation.getImageCountY()) {
						mActive = false;
						mFrameRowIndex = 0;
					}
				}
			}
		} else {
			mActivationDelay -= dt;
		}
	}
	
	// Render this explosion
	//-------------------------------------------------------------------------
	public void render(Canvas canvas) {
		if (mActivationDelay < 0 && mActive) {
			canvas.drawBitmap(mType.mAnimation.getImage(mFrameIndex, mFrameRowIndex), null, mRect, mPaint);
		}
	}

	/**
	 * RectF, PointF and Paint are not serializable: the rect and velocity are written as their
	 * values and the paint is made anew when read.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeFloat(mRect.left);
		out.writeFloat(mRect.top);
		out.writeFloat(mRect.right);
		out.writeFloat(mRect.bottom);
		out.writeFloat(mVelocity.x);
		out.writeFloat(mVelocity.y);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		mRect = new RectF(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());
		mVelocity = new PointF(in.readFloat(), in.readFloat());
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}
}
