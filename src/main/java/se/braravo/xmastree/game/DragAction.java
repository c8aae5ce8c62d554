/*
 * Holds one drag gesture: the touch-down and touch-up points, the drag angle, the grid cell and
 * the drag delta, plus a validity flag.
 */
package se.braravo.xmastree.game;

import android.graphics.Point;
import android.graphics.PointF;

public class DragAction {
	protected PointF mTouchDown;
	protected PointF mTouchUp;
	protected float mDragAngleInDegrees;
	protected Point mGridPosition;
	protected PointF mDragDelta;
	protected boolean mValid;
	
	/**
	 * Allocates every point up front so that callers can fill them in place, and starts out
	 * invalid until the gesture is filled in.
	 */
	public DragAction() {
		mTouchDown = new PointF();
		mTouchUp = new PointF();
		mGridPosition = new Point();
		mDragDelta = new PointF();
		mValid = false;
	}
}
