package se.braravo.android.version;

import java.util.ArrayList;

/**
 * The releases of the change log, in file order.
 */
public class ChangeLog {
	public ArrayList<ChangeLogRelease> items = new ArrayList<ChangeLogRelease>();
	
	/**
	 * Returns the autoShow flag of the first release named versionName, or false when the log has
	 * no such release.
	 */
	public boolean autoShowVersion( String versionName ) {
		for ( ChangeLogRelease release : items ) {
			if ( release.versionName != null && release.versionName.equals( versionName ) ) {
				return release.autoShow;
			}
		}
		return false;
	}
}
