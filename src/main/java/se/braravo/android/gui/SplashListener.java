package se.braravo.android.gui;

/**
 * Told by SplashManager when the splash animation starts and ends.
 */
public interface SplashListener {
	public void onSplashStarted();
	public void onSplashEnded();
}
