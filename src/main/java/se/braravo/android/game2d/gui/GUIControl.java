package se.braravo.android.game2d.gui;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * Base control. Children are drawn offset by this control's top-left corner, and hit-tested in
 * the same offset coordinates. A touch goes to the children in order until one of them handles it.
 */
public abstract class GUIControl {
	public interface OnClickListener {
		void onClick(GUIControl control);
	};
	private OnClickListener mOnClickListener = null;
	private RectF mArea = new RectF(); // my drawing area in parent
	private ArrayList<GUIControl> mChildren = new ArrayList<GUIControl>();
	private boolean mPressed = false;
	private boolean mEnabled = true; // Can I be clicked?

	public GUIControl() {
		// Starts with a 1x1 area, so width and height are never zero before the first
		// setPositionAndSize.
		mArea.set(0, 0, 1, 1);
	}

	public final void setOnClickListener(OnClickListener onClickListener) {
		mOnClickListener = onClickListener;
	}

	public final RectF getArea() {
		return mArea;
	}
	
	public final boolean isPressed() {
		return mPressed;
	}

	public final boolean isEnabled() {
		return mEnabled;
	}

	public final void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public final void addChild(GUIControl control) {
		mChildren.add(control);
	}

	public final void draw(Canvas canvas) {

		// Draw myself first
		drawControl(canvas);

		// Draw my children on top of myself
		for (GUIControl control : mChildren) {
			canvas.save();
			canvas.translate(mArea.left, mArea.top);
			control.draw(canvas);
			canvas.restore();
		}
	} // draw

	public final boolean pressed(float x, float y) {

		// Pass the touch event on to the children until one handles it
		if (mArea.contains(x,y)) { // Was it on this control?
			mPressed = false;
			for (GUIControl control : mChildren) {
				// Once a child returns true, !mPressed is false and the && skips every later
				// child. Only one child gets the event.
				mPressed |= !mPressed && control.pressed(x - mArea.left, y - mArea.top); // Should we send this event?
			}
			// Inverted, so this control counts as pressed only if no child took the touch. It
			// still returns true whenever the point is inside.
			mPressed = !mPressed;
			return true;
		} else {
			mPressed = false;
			return false; // Event not handled
		}
	} // pressed
	
	public final boolean moved(float x, float y) { // Move screen coordinates
		if (mArea.contains(x, y) == true) { // Still inside?
			mPressed = false;
			for (GUIControl control : mChildren) {
				mPressed |= !mPressed && control.moved(x - mArea.left, y - mArea.top);
			}
			mPressed = !mPressed;
			return true;
		} else {
			mPressed = false;
			return false; // Dismiss, user moved or took it back
		}
	} // moved

	public final boolean released(float x, float y) {

		if (mArea.contains(x,y) == true) { // Was it on this control
			mPressed = false;
			for (GUIControl control : mChildren) {
				// released() returns true when the point is inside, so the first child hit takes
				// the release, and this control's listener runs only when no child did.
				mPressed |= !mPressed && control.released(x - mArea.left, y - mArea.top); // Should we send this event?
			}
			if (mPressed == false) { // Was the click handled by a child?
				if (mOnClickListener != null)
					mOnClickListener.onClick(this);
			}
			mPressed = false;
			return true;
		}
		mPressed = false;
		return false;
	} // released
	
	public void setPositionAndSize(float x, float y, float width, float height) {
		mArea.left = x;
		mArea.right = x + width;
		mArea.top = y;
		mArea.bottom = y + height;
		// Every move or resize runs layout again.
		layout();
	}
	
	public final float getWidth() {
		return mArea.width();
	}

	public final float getHeight() { 
		return mArea.height();
	}
	
	public final boolean inside(float x, float y) {
		return mArea.contains(x, y);
	}

	protected abstract void drawControl(Canvas canvas);

	public abstract void layout();
}
