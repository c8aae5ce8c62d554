/*
 * Animates one pooled smoke effect by stepping through the frames of its type's image matrix and
 * drawing the current frame into a rectangle placed around a spawn point. reset arms it with a
 * type, position, start delay and identifier. update counts the delay down, then advances one
 * frame each time the step time has passed. render draws only once the delay is below zero and
 * while the smoke is active. The type itself is not serialized, only its name, so after reading,
 * the owner must call setType before update or render touch the type.
 */
package se.braravo.android.game2d.smokes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import se.braravo.android.game2d.explosions.Effect;

public class Smoke implements Effect, Serializable{

	private static final long serialVersionUID = 1L;
	
	protected transient SmokeType 	mType;
	protected String 				mSmokeTypeName	= "";
	protected boolean 				mActive 	= false;
	private int						mFrameIndex;
	private int						mFrameRowIndex;
	private double 					mElapsedTime;
	/**
	 * Time left before the animation starts. Frames and drawing wait until it is below zero, so a
	 * delay of 0.0 still waits for one update with a positive deltaTime.
	 */
	private double					mActivationDelay;
	private transient Paint 		mPaint;
	private transient RectF 		mRect;
	/**
	 * While true the animation loops over all rows. Once false, the smoke deactivates when it
	 * steps past the last column of its current row.
	 */
	protected boolean				mRepeat;
	protected int 					mIdentifier;

	public Smoke() {	
		
		mFrameIndex 		= 0;
		mFrameRowIndex 		= 0;
		mElapsedTime 		= 0.0;
		mActivationDelay 	= 0.0;
		mPaint				= new Paint();
		mRect				= new RectF();
		mRepeat				= true;
		mIdentifier			= -1;
		
		mPaint.setAntiAlias(true);
	}
	
	@Override
	public boolean isActive() {
		return mActive;
	}
	
	public void reset(SmokeType type, float posX, float posY, double activationDelay, int identifier){
		
		mType = type;
		
		if (mType != null) {
			mIdentifier 		= identifier;
			mSmokeTypeName		= mType.mName;
			mFrameIndex 		= 0;
			mFrameRowIndex 		= 0;
			mElapsedTime 		= 0.0;
			mActivationDelay 	= activationDelay;
			mActive 			= true;
			
			// The rect is centred on (posX, posY) and shifted by the type's offsets, which are
			// fractions of the frame size. Example: a 64x32 frame with offsets 0.25 and 0 at (100,
			// 50) gives left 84, top 34, right 148 and bottom 66.
			float halfImageWidth 	= mType.mAnimation.getImageSize().x * 0.5f;
			float halfImageHeight	= mType.mAnimation.getImageSize().y * 0.5f;
			float translateOffsetX 	= mType.mCenterOffsetX  * mType.mAnimation.getImageSize().x;
			float translateOffsetY	= mType.mCenterOffsetY * mType.mAnimation.getImageSize().y;
			
			mRect.set(
					posX - halfImageWidth + translateOffsetX, 
					posY - halfImageHeight + translateOffsetY, 
					posX + halfImageWidth + translateOffsetX, 
					posY + halfImageHeight + translateOffsetY);
			
			mRepeat = true;
		}else{
			// A null type leaves the smoke inactive, and SmokeManager.addSmoke then puts it back
			// on its free list.
			mActive = false;
		}
		
	}
	
	public void setType(SmokeType type){
		if(type != null){
			mType = type;
		}else{
			mActive = false;
		}
	}
	
	public void update(double deltaTime){
		
		if (mActivationDelay < 0.0) {
		
			mElapsedTime += deltaTime;
	    	
	    	if (mElapsedTime >= mType.mStepTime) {
	    		// The timer restarts from zero and does not keep the overshoot, so at most one
	    		// frame advances per update, even after a long deltaTime.
	    		mElapsedTime = 0.0;
	    		
	    		mFrameIndex++;
	    		
				// Past the last column the animation moves to the next row and wraps to row 0
				// after the last row. With 4 columns and 2 rows the order is (0,0) to (3,0), then
				// (0,1) to (3,1), then back to (0,0).
				if (mFrameIndex >= mType.mAnimation.getImageCountX()) {
				
					if(mRepeat){
						mFrameIndex = 0;
						
					    mFrameRowIndex++;
					    if (mFrameRowIndex >= mType.mAnimation.getImageCountY()) {
					    	mFrameRowIndex = 0;
					    }
					}else{
						mActive = false;
					}
				}
				
			}
			
		}else{
			mActivationDelay -= deltaTime;
		}
    	
	}
	
	public void render(Canvas canvas){
		
		if (mActivationDelay < 0.0f) {
		
			if (mActive) {
				canvas.drawBitmap(mType.mAnimation.getImage(mFrameIndex, mFrameRowIndex), null, mRect, mPaint);
			}
		}
	}
	
	/**
	 * RectF and Paint are not serializable: the rect is written as its edges and the paint is made
	 * anew when read.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeFloat(mRect.left);
		out.writeFloat(mRect.top);
		out.writeFloat(mRect.right);
		out.writeFloat(mRect.bottom);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// Java evaluates arguments left to right, so the four reads match the write order of left,
		// top, right and bottom.
		mRect = new RectF(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}
}
