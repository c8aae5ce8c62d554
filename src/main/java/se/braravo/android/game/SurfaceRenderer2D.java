package se.braravo.android.game;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.SurfaceHolder;

/**
 * Draws the game viewer onto a surface and passes surface size changes to it through the holder
 * callbacks.
 */
public class SurfaceRenderer2D implements SurfaceHolder.Callback {
	
	private GameViewer2D gameViewer = null;
	
	private SurfaceHolder mSurfaceHolder = null;
	private Point mSize   = new Point(1,1); 
	private Canvas mSurfaceCanvas = null;
	
	public SurfaceRenderer2D(GameViewer2D gameViewer) {
		
		this.gameViewer = gameViewer;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
		synchronized (holder) {
			
			// Make sure we don't get any zero sized surfaces
			if (width < 1)  width = 1;
			if (height < 1) height = 1;
			
			// Only a real change in size triggers a resize, so repeated callbacks with the same
			// dimensions do nothing.
			if (mSize.x != width || mSize.y != height) {
				
				mSize.set(width, height);
				changeSurfaceSize(holder);
			}
		}		
	}

	private void changeSurfaceSize(final SurfaceHolder holder) {
		
		// The resize runs on its own thread and locks the same holder object as redraw, so it
		// cannot run in the middle of a frame.
		new Thread(new Runnable() {

			@Override
			public void run() {
				
				synchronized (holder) {
					
					// Update the viewer with the new drawing size
					gameViewer.resize(mSize);
				}
			}
			
		}).start();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
		mSurfaceHolder = holder;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
		mSurfaceHolder = null;
	}
	
	/**
	 * Returns the live Point, not a copy; its values change whenever the surface is resized.
	 */
	public Point getSize() {
		
		return mSize;
	}

	public void redraw() {
		
		// Kept for the whole frame, as surfaceDestroyed may clear mSurfaceHolder meanwhile.
		final SurfaceHolder lHolder = mSurfaceHolder;
		if (lHolder != null)
			if (gameViewer != null) {
				
				// No canvas of an earlier frame is left to unlock if lockCanvas throws.
				mSurfaceCanvas = null;
				// Exceptions from drawing are ignored, but the finally block still unlocks and
				// posts any canvas that was obtained.
				try {
					
					synchronized (lHolder) {
						
						// lockCanvas may return null, for example before the surface is ready, and
						// then nothing is drawn.
						mSurfaceCanvas = lHolder.lockCanvas();
	                    
	                    if (mSurfaceCanvas != null) {
	                    	
	                    	// Clear everything
	                    	mSurfaceCanvas.drawARGB(255, 0, 0, 0);
	                    	
	                    	// If engine is set then redraw
	                    	if (gameViewer.isInitialized()) {
	                    		
	                    		gameViewer.preDraw(mSurfaceCanvas);
	                    		gameViewer.drawFrame(mSurfaceCanvas);
	                    		gameViewer.postDraw(mSurfaceCanvas);
	                    	}
	                    }
					}
					
				} catch (Exception e) {
					
				} finally {
					
					// If we have obtained a canvas then unlock and post
	                if (mSurfaceCanvas != null)
	                	lHolder.unlockCanvasAndPost(mSurfaceCanvas);                 
				}
			}
	}
}
