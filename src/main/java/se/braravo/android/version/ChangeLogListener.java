package se.braravo.android.version;

/**
 * Told by ChangeLogViewer when the change log is closed, or could not be shown.
 */
public interface ChangeLogListener {
	public void onChangeLogClosed();
}
