/*
 * Fetches the system vibrator service in initialize and drops the reference in release.
 */
package se.braravo.android.sound;

import android.content.Context;
import android.os.Vibrator;

/**
 * Holds the system vibrator between initialize and release.
 */
public class VibratorManager {
	private Context mContext;
	/**
	 * Null before initialize and after release.
	 */
	private Vibrator mVibrator = null;

	public VibratorManager(Context context) {
		mContext = context;
	}

	public void initialize() {
		mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public void release() {
		mVibrator = null;
	}
}
