/*
 * Drives the start-up checks through UpdatingActivity, which records each applyUpdates call
 * instead of applying it. startUpdating tears down any earlier activity, clears the record and
 * builds a fresh one, so each start reads the shared preferences left by the one before.
 * Preferences are read from the application context, the same store the activity uses. The default
 * time zone is restored after every test because the cookie test changes it.
 */
package se.braravo.xmastree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import se.braravo.android.game2d.GameActivity2D;

/** The version check at start (first start, upgrade with and without the change log) and the EU cookie notice. */
public class VersionCheckTest extends GameHost {
	/**
	 * Captured when the test instance is built, before the test body runs, so restoreZone can put
	 * back the zone the cookie test replaces.
	 */
	private final TimeZone mZone = TimeZone.getDefault();

	/** The game as installed; only records what the version check hands it. */
	public static class UpdatingActivity extends XMasTreeGameActivity {
		/**
		 * Static so it outlives each activity instance; startUpdating clears it before every
		 * build.
		 */
		static final List<String> sUpdates = new ArrayList<>();

		@Override
		public void applyUpdates(int currentVersionCode, int latestVersionCode) {
			// One entry per call in the form "from>to", for example "9>11".
			sUpdates.add(currentVersionCode + ">" + latestVersionCode);
		}
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(mZone);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void startUpdating() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		UpdatingActivity.sUpdates.clear();
		// setup() takes the new activity through create, start and resume.
		controller = (ActivityController) Robolectric.buildActivity(UpdatingActivity.class).setup();
		activity = controller.get();
		step(0.5);
	}

	private boolean atMenu() throws Exception {
		// The engine controller stays null while a start-up dialog holds the activity, so a null
		// here means the menu was not reached.
		return field(GameActivity2D.class, activity, "mEngineController") != null;
	}

	private SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	@Test
	public void theVersionCheckStoresTheVersionAppliesUpdatesAndShowsTheChangeLogOnce() throws Exception {
		startUpdating();
		assertTrue(atMenu());
		assertNull(topDialog());
		assertTrue(UpdatingActivity.sUpdates.isEmpty());
		// On the first start the current name and code are stored and no update is applied.
		assertEquals("1.1.0", prefs("VERSION_INFORMATION").getString("VersionName", null));
		assertEquals(11, prefs("VERSION_INFORMATION").getInt("VersionCode", 0));

		// An upgrade from 1.0.0 (code 9): the release of 1.1.0 asks for the change log.
		prefs("VERSION_INFORMATION").edit().putString("VersionName", "1.0.0").putInt("VersionCode", 9).commit();
		startUpdating();
		// Stored code 9 and installed code 11 give one call per intermediate code, each up to the
		// latest: 9>11, then 10>11.
		assertEquals(Arrays.asList("9>11", "10>11"), UpdatingActivity.sUpdates);
		assertNotNull(topDialog());
		assertTrue(texts().contains("Version 1.1.0 (2024-12-01)"));
		// The change log blocks the menu until OK is pressed.
		assertFalse(atMenu());
		assertTrue(press(topView(), "OK"));
		assertTrue(waitForState("MenuState", 30));

		// An upgrade to 1.2.0 (code 12), which has no release asking for the log: on at once.
		PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
		info.versionName = "1.2.0";
		info.versionCode = 12;
		startUpdating();
		assertEquals(Arrays.asList("11>12"), UpdatingActivity.sUpdates);
		assertNull(topDialog());
		assertTrue(atMenu());
	}

	@Test
	public void theCookieNoticeShowsOnceAtTheFirstStartInTheEu() throws Exception {
		// A European zone is what makes the notice appear on the first start.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Stockholm"));
		start();
		assertTrue(texts().contains("Privacy"));
		assertFalse(atMenu());
		assertTrue(press(topView(), "Read more"));
		// Read more opens the consent link in a VIEW intent and leaves the dialog open.
		Intent link = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(activity.getString(R.string.consent_link_link), link.getDataString());
		assertNotNull(topDialog());
		assertTrue(press(topView(), "OK"));
		step(0.3);
		assertNull(topDialog());
		assertTrue(prefs("localCookiePreferences").getBoolean("isCookieConsentShown", false));
		assertTrue(waitForState("MenuState", 30));

		// Cancelling stores the flag too; once stored, the notice stays away.
		prefs("localCookiePreferences").edit().clear().commit();
		run("restart");
		assertTrue(texts().contains("Privacy"));
		back();
		assertNull(topDialog());
		assertTrue(atMenu());
		assertTrue(prefs("localCookiePreferences").getBoolean("isCookieConsentShown", false));
		run("restart");
		assertNull(topDialog());
		assertTrue(atMenu());
	}
}
