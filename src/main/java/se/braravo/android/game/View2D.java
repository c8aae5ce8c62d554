/*
 * Draws game frames into an offscreen ARGB bitmap and copies that bitmap onto the view in each
 * onDraw call. redraw clears the bitmap, has the viewer run preDraw, drawFrame and postDraw on it,
 * then posts an invalidate so that onDraw shows the result. onSizeChanged replaces the bitmap when
 * the size changes and then passes the new size to the viewer. mSyncObject guards mBuffer and
 * mCanvas in all three methods, so onDraw does not draw a bitmap while it is being recycled or
 * replaced.
 */
package se.braravo.android.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.view.View;

public class View2D extends View implements GameView {
	
	private Canvas mCanvas;
	private Bitmap mBuffer;
	
	private Object mSyncObject = new Object();
	
	private GameViewer2D mViewer = null;
	
	public View2D(Context context, GameViewer2D viewer) {
		super(context);
		
		mViewer = viewer;
		createFont();
	}

	@Override
	public void onDraw(Canvas canvas) {
		
		synchronized (mSyncObject) {
			
			// mBuffer stays null until a size with both sides above zero arrives, so nothing is
			// drawn before then.
			if (mBuffer != null) {
				
				canvas.drawBitmap(mBuffer, 0, 0, null);
			}
		}
	}

	@Override
	public void setTouchListener(OnTouchListener listener) {
		
		setOnTouchListener(listener);
	}
	
	@Override
	public void pauseRendering() {

		/** Nothing to do here, it updates on Draw() calls */ 
	}
	
	@Override
	public void resumeRendering() {
		
		/** Nothing to do here, it updates on Draw() calls */ 
	}

	@Override
	public void redraw() {
		
		synchronized (mSyncObject) {
			
			if (mBuffer != null && mViewer.isInitialized()) {
				
				// CLEAR mode resets every pixel to transparent, so the last frame does not show
				// through the new one.
				mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				
				mViewer.preDraw(mCanvas);
				mViewer.drawFrame(mCanvas);
				mViewer.postDraw(mCanvas);
			}
			
			// postInvalidate runs even when nothing was drawn, and it can be called from a thread
			// other than the UI thread.
			postInvalidate();
		}
	}

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        
    	synchronized (mSyncObject) {
			
			// If size changed, then re-init backbuffer
	    	if (w != oldw || h != oldh) {
			
		    	// If buffer already exists, then recycle and set to null
				if (mBuffer != null) {
					
					// The old bitmap's pixels are freed here, and mCanvas is dropped because it
					// draws into that bitmap.
					mBuffer.recycle();
					mBuffer = null;
					mCanvas = null;
				}
				
				// A zero width or height leaves both fields null, so redraw and onDraw skip
				// drawing until a positive size comes.
				if (w > 0 && h > 0) {
					
					mBuffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					mCanvas = new Canvas(mBuffer);
				}
	    	}
		}
    	
		// The viewer is resized after the lock is released, and it gets a new Point on each
		// change.
		if (w != oldw || h != oldh) {
		
			mViewer.resize(new Point(w,h));
		}
	}
	
	private void createFont() {
		
		
	}
}
