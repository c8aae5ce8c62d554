package se.braravo.android.gui;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports one swipe per down/up pair along the dominant axis when both distance and speed exceed
 * their minimums.
 */
public class SwipeDetector implements View.OnTouchListener {
	
	private float mMinSwipeVelocity; // minimum velocity in pixel per second
	private float mMinSwipeY; // minimum Y-move for swipe
	private float mMinSwipeX; // minimum X-move for swipe
	private SwipeListener mSwipeListener = null;

	private float mStartX;
	private float mStartY;
	private double mStartTime;

	/**
	 * Constructor
	 * @param activity The activity
	 * @param swipeListener Listener that will get the callbacks on detected swipes
	 */
	public SwipeDetector(Activity activity, SwipeListener swipeListener) {
		mSwipeListener = swipeListener;
		// Defaults
		mMinSwipeVelocity = 200.f; // 200 pixels per second
		// Now try to calculate reasonable defaults depending on screen resolution
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mMinSwipeX = metrics.widthPixels * 0.15f;
		mMinSwipeY = metrics.heightPixels * 0.15f;
		// Both axes use 15% of the smaller screen side, e.g. 1080x1920 gives 162 and 288, so both
		// become 162.
		mMinSwipeX = mMinSwipeY = Math.min(mMinSwipeX, mMinSwipeY);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(mSwipeListener != null) {
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				mStartX = event.getX();
				mStartY = event.getY();
				mStartTime = (double)System.currentTimeMillis() * .001;
				// Returning true on down is what delivers the matching up event to this view. With
				// no listener, false is returned and no swipe is tracked.
				return true;
			}
			else if(event.getAction() == MotionEvent.ACTION_UP) {
				double t0 = mStartTime;
				double t1 = (double)System.currentTimeMillis() * .001;
				double dt = t1 - t0;
				// Skips gestures of 1 ms or less, avoiding division by zero when both timestamps
				// are equal.
				if(dt > 0.001f) {
					float dx = event.getX() - mStartX;
					float dy = event.getY() - mStartY;
					// Pixels per second, e.g. dx 300 over 0.25 s gives 1200. When |dx| equals |dy|
					// the vertical branch decides.
					float vx = dx / (float)dt;
					float vy = dy / (float)dt;
					//1. Check if mostly x or y
					if(Math.abs(dx) > Math.abs(dy)) {
						// Bigger x than y, in this case, we must at least be bigger than minSwipeX
						if(Math.abs(dx) > mMinSwipeX && Math.abs(vx) > mMinSwipeVelocity) {
							// Treat as swipe right if dx is >0, otherwise treat as swipe left
							if(dx > 0)	mSwipeListener.onSwipeRight();
							else mSwipeListener.onSwipeLeft();
						}
					}
					else {
						// Bigger y than x, in this case, we must at least be bigger than minSwipeY
						if(Math.abs(dy) > mMinSwipeY && Math.abs(vy) > mMinSwipeVelocity) {
							// Treat as swipe down if dy is >0, otherwise treat as swipe up
							if(dy > 0)	mSwipeListener.onSwipeDown();
							else mSwipeListener.onSwipeUp();
						}
					}
				}
			}
		}
		return false;
	}

}
