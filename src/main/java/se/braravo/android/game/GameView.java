package se.braravo.android.game;

import android.view.View;

/**
 * A view that shows a GameViewer2D. Driven by GameEngineExecutor.
 */
public interface GameView {
	public void setTouchListener(View.OnTouchListener onTouchListener);
	public void redraw();
	public void resumeRendering();
	public void pauseRendering();
}
