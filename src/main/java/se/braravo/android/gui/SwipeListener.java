package se.braravo.android.gui;

/**
 * Told by SwipeDetector about each detected swipe.
 */
public interface SwipeListener {
	public void onSwipeLeft();
	public void onSwipeRight();
	public void onSwipeUp();
	public void onSwipeDown();
}
