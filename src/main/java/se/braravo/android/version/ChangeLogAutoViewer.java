package se.braravo.android.version;

import android.app.Activity;

/**
 * Shows the change log after an update when the new version's release asks for it, then reports
 * versionOK: when the log closes, or at once when there is nothing to show.
 */
public class ChangeLogAutoViewer implements ChangeLogListener {
	
	private Activity mActivity;
	private VersionInterface mCallbackInterface;
	private String mVersionName;
	
	public ChangeLogAutoViewer( Activity activity, VersionInterface callbackInterface, String versionName ) {
		mActivity = activity;
		mCallbackInterface = callbackInterface;
		mVersionName = versionName;
	}
	
	public void run() {
		ChangeLogViewer viewer = new ChangeLogViewer( mActivity, this );
		if ( viewer.loadChangeLog() && viewer.shouldAutoShow( mVersionName ) ) {
			// Continues in onChangeLogClosed
			viewer.showChangeLog();
		} else {
			mCallbackInterface.versionOK();
		}
	}

	@Override
	public void onChangeLogClosed() {
		mCallbackInterface.versionOK();
	}
}
