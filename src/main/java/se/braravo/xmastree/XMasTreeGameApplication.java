/*
 * Application subclass that adds nothing beyond the base onCreate.
 */
package se.braravo.xmastree;

import android.app.Application;

public class XMasTreeGameApplication extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
