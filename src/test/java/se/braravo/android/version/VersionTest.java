/*
 * Reaches private static methods of VersionManager by reflection to check version parsing, version
 * comparison and the EU check. It also feeds XML strings to ChangeLogLoader to check which
 * releases and changes are kept. The EU test changes the JVM's default time zone, so an @After
 * step puts the saved one back.
 */
package se.braravo.android.version;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;

/** The rules under the version check: version names, the EU check and the change-log loader. */
@RunWith(RobolectricTestRunner.class)
public class VersionTest {
	/**
	 * Read when the test object is built, before any test changes the default.
	 */
	private final TimeZone mZone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(mZone);
	}

	/**
	 * Looks up a private static method of one parameter and invokes it with no instance; the
	 * caller casts the Object result.
	 */
	private static Object call(String name, Class<?> type, Object arg) throws Exception {
		Method m = VersionManager.class.getDeclaredMethod(name, type);
		m.setAccessible(true);
		return m.invoke(null, arg);
	}

	private static boolean newer(String newVersion, String oldVersion) throws Exception {
		Method m = VersionManager.class.getDeclaredMethod("isNewerVersion", String.class, String.class);
		m.setAccessible(true);
		return (Boolean) m.invoke(null, newVersion, oldVersion);
	}

	@Test
	public void versionNamesParseIntoThreeNumbersAndCompareByTheFirstHigherPart() throws Exception {
		// Missing parts become 0 and parts past the third are dropped; an empty name is expected
		// to give {1, 0, 0}.
		assertArrayEquals(new int[] { 1, 10, 3 }, (int[]) call("versionStringToVersionArray", String.class, "1.10.3"));
		assertArrayEquals(new int[] { 2, 5, 0 }, (int[]) call("versionStringToVersionArray", String.class, "2.5"));
		assertArrayEquals(new int[] { 7, 0, 0 }, (int[]) call("versionStringToVersionArray", String.class, "7"));
		assertArrayEquals(new int[] { 1, 0, 0 }, (int[]) call("versionStringToVersionArray", String.class, ""));
		assertArrayEquals(new int[] { 1, 2, 3 }, (int[]) call("versionStringToVersionArray", String.class, "1.2.3.4"));

		// Parts compare as numbers, in order, and the first difference decides: 1.2.0 beats 1.1.9,
		// 10 beats 9 in the third part, and an equal version is not newer.
		assertTrue(newer("1.1.0", "1.0.0"));
		assertTrue(newer("1.2.0", "1.1.9"));
		assertTrue(newer("2.0.0", "1.9.9"));
		assertTrue(newer("1.1.10", "1.1.9"));
		assertFalse(newer("1.1.0", "1.1.0"));
		assertFalse(newer("1.0.0", "1.1.0"));
	}

	@Test
	public void theEuCheckGoesBySimThenNetworkThenTimeZone() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
		// Every signal starts outside the EU: the New York zone, a US SIM and a US network.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		phone.setSimCountryIso("us");
		phone.setNetworkCountryIso("us");
		assertFalse((Boolean) call("isEuropeanUnion", Activity.class, activity));

		// A Swedish SIM alone decides.
		phone.setSimCountryIso("se");
		assertTrue((Boolean) call("isEuropeanUnion", Activity.class, activity));

		// With no SIM country, the network country is used on a GSM phone.
		phone.setSimCountryIso("");
		phone.setNetworkCountryIso("de");
		phone.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		assertTrue((Boolean) call("isEuropeanUnion", Activity.class, activity));
		// A CDMA network's country is not trusted.
		phone.setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
		// The check then falls through to the time zone, which is still New York.
		assertFalse((Boolean) call("isEuropeanUnion", Activity.class, activity));

		// The time zone is the last check: Stockholm counts, UTC does not.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Stockholm"));
		assertTrue((Boolean) call("isEuropeanUnion", Activity.class, activity));
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		assertFalse((Boolean) call("isEuropeanUnion", Activity.class, activity));
	}

	private static ChangeLog load(String xml) {
		// Passes no context, so every call here goes through the stream path alone.
		return ChangeLogLoader.loadChangeLogXMLStream(null, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void theChangeLogLoaderKeepsGoodReleasesAndDropsBadOnes() {
		ChangeLog log = load("<changelog>"
				+ "<release versionName=\"1.2.0\" versionCode=\"12\" releaseDate=\"2025-01-02\" autoShow=\"false\">"
				+ "<change>Faster</change><change></change><change>New levels</change></release>"
				+ "<release versionName=\"1.1.5\" versionCode=\"x\"><change>Lost</change></release>"
				+ "<release versionName=\"1.1.4\"><change>Lost too</change></release>"
				+ "<release versionName=\"1.1.0\" versionCode=\"11\" releaseDate=\"2024-12-01\"><change>First</change></release>"
				+ "</changelog>");
		// Two of the four releases are kept: 1.1.5, with a versionCode that is not a number, and
		// 1.1.4, with none, are dropped.
		assertEquals(2, log.items.size());
		ChangeLogRelease first = log.items.get(0);
		assertEquals("1.2.0", first.versionName);
		assertEquals(12, first.versionCode);
		assertEquals("2025-01-02", first.versionDate);
		assertFalse(first.autoShow);
		// The empty change element is skipped, so "New levels" is at index 1.
		assertEquals(2, first.changes.size());
		assertEquals("New levels", first.changes.get(1));
		assertEquals("First", log.items.get(1).changes.get(0));
		// autoShow is true when the attribute is absent.
		assertTrue(log.items.get(1).autoShow);
		assertFalse(log.autoShowVersion("1.2.0"));
		assertTrue(log.autoShowVersion("1.1.0"));
		// Release 1.1.5 was dropped, so asking for it gives false.
		assertFalse(log.autoShowVersion("1.1.5"));

		// Releases outside a changelog element count for nothing; no stream gives no log.
		assertNull(load("<other><release versionName=\"1.0.0\" versionCode=\"10\"/></other>"));
		assertNull(ChangeLogLoader.loadChangeLogXMLStream(null, null));
		// A broken file gives no log.
		assertNull(load("<changelog><release versionName=\"1.0.0\" versionCode=\"10\"><change>A</change></release><release"));
	}
}
