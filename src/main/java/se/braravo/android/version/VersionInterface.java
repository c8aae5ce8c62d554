package se.braravo.android.version;

/**
 * Callbacks of VersionManager.checkVersion.
 */
public interface VersionInterface {
	/**
	 * Called once the version check, consent and change log are done.
	 */
	public void versionOK();

	/**
	 * Called once for each older version code, from the stored one up to the installed one.
	 */
	public void applyUpdates( int currentVersionCode, int latestVersionCode );
}
