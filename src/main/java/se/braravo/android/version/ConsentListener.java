package se.braravo.android.version;

/**
 * Told when the consent step is over, whether or not a dialog was shown.
 */
public interface ConsentListener {
	public void onFinished();
}
