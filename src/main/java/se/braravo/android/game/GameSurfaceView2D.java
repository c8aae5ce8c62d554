/*
 * A SurfaceView in RGB_565 whose surface callbacks go to a SurfaceRenderer2D built around the
 * viewer, and redraw() hands off to that renderer. resumeRendering() and pauseRendering() do
 * nothing here, and addHolderCallback() lets other code listen to the same surface.
 */
package se.braravo.android.game;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class GameSurfaceView2D extends SurfaceView implements GameView {
	private SurfaceRenderer2D mRenderer = null;

	public GameSurfaceView2D(Context context, GameViewer2D gameViewer) {
		super(context);
		
		SurfaceHolder holder = getHolder();
		holder.setFormat(PixelFormat.RGB_565);
        mRenderer = new SurfaceRenderer2D(gameViewer);
        holder.addCallback(mRenderer);
	}
	
	public void addHolderCallback(SurfaceHolder.Callback callback) {
		getHolder().addCallback(callback);
	}
	
	@Override
	public void setTouchListener(View.OnTouchListener onTouchListener) {
		this.setOnTouchListener(onTouchListener);
	}
	 
	@Override
	public void redraw() {
		mRenderer.redraw();
	}

	@Override
	public void resumeRendering() {
	}

	@Override
	public void pauseRendering() {
	}
		
}
