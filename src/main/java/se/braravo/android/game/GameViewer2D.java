package se.braravo.android.game;

import android.graphics.Canvas;
import android.graphics.Point;

/**
 * Draws the game into a canvas handed over by a GameView. preDraw, drawFrame and postDraw are
 * called in that order, and only when isInitialized returns true.
 */
public interface GameViewer2D {
	public void resize(Point size);
	public boolean isInitialized();
	public void preDraw(Canvas canvas);
	public void drawFrame(Canvas canvas);
	public void postDraw(Canvas canvas);
}
