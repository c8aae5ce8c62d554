package se.braravo.android.version;

import java.util.ArrayList;

/**
 * One release of the change log, with its change texts in file order.
 */
public class ChangeLogRelease {
	public String versionName;
	public int versionCode;
	public String versionDate;
	public boolean autoShow;
	public ArrayList<String> changes = new ArrayList<String>();
	
	public ChangeLogRelease( String versionName, int versionCode, String versionDate, boolean autoShow ) {
		this.versionName = versionName;
		this.versionCode = versionCode;
		this.versionDate = versionDate;
		this.autoShow = autoShow;
	}
}
