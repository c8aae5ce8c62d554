/*
 * Keeps a pan offset and a zoom scale for a 2D view, applies them to a Canvas, and maps points
 * between screen and view coordinates. For a pinch, calculateMidPoint sets the pivot in view
 * coordinates, scale zooms around it within the min and max zoom, and translate keeps the offset
 * inside limits derived from mDisplayBound. save and restore keep one snapshot of offset and
 * scale, and zoomOut with update animates back to the minimum zoom after a delay.
 */
package se.braravo.android.game;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;

public class ViewTransform2D {
	
	private PointF mTranslate      = new PointF();
	private PointF mTranslateSave  = new PointF();
	
	private float mScale;
	private float mScaleSave;
	private PointF mScaleMidPoint = new PointF();
	private PointF mTransformedMidPoint = new PointF();
	
	private PointF mDisplayBound = new PointF();
	private double mZoomOutDelay;
	private boolean mZoomOut = false;
	private float mMinZoom;
	private float mMaxZoom;
	
	public ViewTransform2D(float x, float y, float minZoom, float maxZoom) {
		
		mDisplayBound.set(x, y);
		mMinZoom = minZoom;
		mMaxZoom = maxZoom;
	}
	
	public void setBound(float x, float y) {
		
		mDisplayBound.set(x, y);
	}
	
	public void setScale(float minZoom, float maxZoom) {
		
		mMinZoom = minZoom;
		mMaxZoom = maxZoom;
	}
	
	public void zoomOut(double delay) {
		
		mZoomOut = true;
		mZoomOutDelay = delay;
	}
	
	public void update(double dt) {
		
		if (mZoomOut) {
			
			if (mZoomOutDelay <= 0.0) {
				
				// Each update shrinks the zoom by 1.5*dt; for example, dt 0.1 multiplies the scale
				// by 0.85. The animation ends when the scale reaches mMinZoom.
				scale((float)(1.0 - dt * 1.5));
				
				save();				
				// save clears mZoomOut, so it is set again here to keep the animation running on
				// the next update.
				mZoomOut = true;
				
				// Exact equality works because scale clamps the value to mMinZoom itself.
				if (mScale == mMinZoom) {
					
					// Animation has finished
					mZoomOut = false;
				}
				
			} else {
				
				mZoomOutDelay -= dt;
			}			
		}
	}
	
	public void reset() {
		
		mTranslate.set(0.0f, 0.0f);
		mScale = mMinZoom;
		mScaleMidPoint.set(0.0f, 0.0f);
		mZoomOut = false;
		save();
	}
	
	public void applyTo(Canvas canvas) {

		canvas.translate(mTranslate.x, mTranslate.y);
		canvas.scale(mScale, mScale);
	}
	
	/**
	 * Maps view to screen as view * scale + translate; with scale 2 and translate (-100, 0), view
	 * (60, 10) gives (20, 20).
	 */
	public void inverseTransform(PointF in) {
		
		in.x *= mScale;
		in.y *= mScale;
		in.offset(mTranslate.x, mTranslate.y);	
	}
	
	/**
	 * Undoes inverseTransform, so screen (20, 20) with the same values gives view (60, 10) back.
	 */
	public void transform(PointF in) {
		
		in.offset(-mTranslate.x, -mTranslate.y);	
		in.x /= mScale;
		in.y /= mScale;
	}
	
	public void save() {
		
		mTranslateSave.set(mTranslate);
		mScaleSave = mScale;
		mZoomOut = false;
	}
	
	public void restore() {
		
		mTranslate.set(mTranslateSave);
		mScale = mScaleSave;
		mZoomOut = false;		
	}
	
	public void calculateMidPoint(MotionEvent event) {
        
        // Reads pointers 0 and 1, so the event must hold at least two pointers.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        mScaleMidPoint.set(x / 2, y / 2);
        
        transform(mScaleMidPoint);
	}
	
	public void translate(float x, float y) {
		
		mTranslate.offset(x, y);
		// Keeps each offset between (mMinZoom - mScale) * bound and 0; with min 1, scale 2 and
		// bound 480, x stays in [-480, 0].
		if (mTranslate.x*-1 < 0) {
			
			mTranslate.x = 0.0f;
		} else if (mTranslate.x*-1 > ((mScale-mMinZoom) * mDisplayBound.x)) {
			
			mTranslate.x = (mMinZoom-mScale) * mDisplayBound.x;
		}
		
		if (mTranslate.y*-1 < 0) {
			
			mTranslate.y = 0.0f;
		} else if (mTranslate.y*-1 > ((mScale-mMinZoom) * mDisplayBound.y)) {
			
			mTranslate.y = (mMinZoom-mScale) * mDisplayBound.y;
		}	
	}
	
	public void scale(float scale) {
		
		// The pivot's screen point is taken before the zoom and mapped back to view space after
		// it; shifting by that difference times the new scale keeps the pivot at the same screen
		// spot, unless translate clamps the shift.
		mTransformedMidPoint.set(mScaleMidPoint);
		inverseTransform(mTransformedMidPoint);
		
		mScale *= scale;
		if (mScale < mMinZoom)
			mScale = mMinZoom;
		if (mScale > mMaxZoom)
			mScale = mMaxZoom;
		transform(mTransformedMidPoint);
		
		mTransformedMidPoint.x -= mScaleMidPoint.x;
		mTransformedMidPoint.y -= mScaleMidPoint.y;
		translate(mTransformedMidPoint.x * mScale, mTransformedMidPoint.y * mScale);
	}
	
}
