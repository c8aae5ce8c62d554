/*
 * Robolectric tests that drive the ad and consent classes on a real activity and read the results
 * from reflected fields, stored preferences and the dialogs Robolectric records. setUp clears the
 * ConsentManager singleton and the static consent information by reflection, so no test inherits
 * another's consent state. tearDown restores the default locale, since the consent tests choose
 * their region through it. Work posted to the main looper runs only when idle() drains it, so the
 * tests idle after each step whose result arrives on the UI thread. Dialogs are answered by
 * pressing a labelled button in the topmost one still showing.
 */
package se.braravo.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.google.android.ump.FailingConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import se.braravo.android.ads.consent2.ConsentManager;
import se.braravo.android.ads.consent2.ConsentTools;
import se.braravo.android.ads.interstitial.InterstitialUnitProxy;
import se.braravo.android.ads.rewarded.RewardedUnitListener;
import se.braravo.android.ads.rewarded.RewardedUnitProxy;

/**
 * The rules the ad jobs rest on: the interstitial's delays and states, ConsentTools' purpose and
 * vendor checks, and ConsentManager's mapping of the consent status.
 */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
	/**
	 * Built fresh for each test after the statics are cleared; every unit and consent call below
	 * runs against it.
	 */
	private Activity mActivity;
	/**
	 * The default locale at setUp time, put back in tearDown because several tests switch it.
	 */
	private Locale mLocale;
	/**
	 * Ordered log shared by the listeners the tests create; it is compared as a whole list, so
	 * both the order and the count of callbacks matter.
	 */
	private final List<String> mEvents = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		// Saved before any test changes the default locale.
		mLocale = Locale.getDefault();
		set(ConsentManager.class, "mInstance", null);
		set(UserMessagingPlatform.class, "mConsentInformation", null);
		// setup() takes the activity through create, start and resume, so dialogs can be shown on
		// it.
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		// tearDown runs even after a failed assertion, so a switched locale cannot leak into the
		// next test.
		Locale.setDefault(mLocale);
	}

	@Test
	public void interstitialWaitsForItsDelaysAndCyclesThroughItsStates() throws Exception {
		// A non-null request builder, unlike the null one in the house-ad test below.
		InterstitialUnitProxy unit = interstitial(new AdRequestBuilder(false));
		// Time counts in chunks over 30 s; loading starts 5 s before the 120 s first delay.
		unit.getUnit().update(31);
		assertEquals("ReadyToLoad", state(unit));
		// 31 + 85 s carries the time past the load point; the load itself still waits on the main
		// looper.
		unit.getUnit().update(85);
		assertEquals("Loading", state(unit));
		// Draining the looper completes the load, which moves the state to Prepared.
		idle();
		assertEquals("Prepared", state(unit));
		// Prepared is not yet showable: the first delay has to pass as well.
		assertFalse(unit.isReadyToShow());
		// 29 s more still leaves the ad unshowable, while 2 s more makes it showable, so the test
		// pins the boundary between these two updates.
		unit.getUnit().update(29);
		assertFalse(unit.isReadyToShow());
		unit.getUnit().update(2);
		assertTrue(unit.isReadyToShow());

		// The close callback is recorded only when the dialog is dismissed, not when show is
		// called.
		unit.show(() -> mEvents.add("closed"));
		idle();
		// The state reads Showing only after the posted show has run on the looper.
		assertEquals("Showing", state(unit));
		// Pressing Close ends the show, fires the callback once and returns the unit to
		// ReadyToLoad for its next cycle.
		closeTopDialog("Close");
		assertEquals(Arrays.asList("closed"), mEvents);
		assertEquals("ReadyToLoad", state(unit));

		// After a show the reset delay, 180 s, counts from the close.
		unit.getUnit().update(174);
		// 174 s after the close is still short of the 180 s reset delay, so no load has started.
		assertEquals("ReadyToLoad", state(unit));
		// 31 s more passes the reset delay; once the looper drains, the ad is both loaded and
		// showable.
		unit.getUnit().update(31);
		idle();
		assertTrue(unit.isReadyToShow());
	}

	@Test
	public void interstitialShowsThePreparedHouseAdWithoutAdRequest() throws Exception {
		// With a null builder no request is made. Readiness arrives off the main looper, so the
		// test polls with a 5 s cap instead of calling idle().
		InterstitialUnitProxy unit = interstitial(null);
		// 121 s is past the 120 s first delay.
		unit.getUnit().update(121);
		// Deadline so that a unit which never becomes ready fails the assert below instead of
		// hanging the run.
		long end = System.currentTimeMillis() + 5000;
		while (!unit.isReadyToShow() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue(unit.isReadyToShow());

		unit.show(() -> mEvents.add("closed"));
		idle();
		// The house ad appears as a list dialog whose first item is the advertised app's title.
		AlertDialog list = (AlertDialog) topDialog();
		assertEquals("XMas Tree", list.getListView().getAdapter().getItem(0));
		// Clicking that item starts an activity with the expected URI and fires the close
		// callback.
		list.getListView().performItemClick(null, 0, 0);
		idle();
		assertEquals("market://details?id=se.braravo.xmastree", shadowOf(mActivity).getNextStartedActivity().getData().toString());
		assertEquals(Arrays.asList("closed"), mEvents);
		// After one show the house ad is no longer showable.
		assertFalse(unit.isReadyToShow());
	}

	@Test
	public void rewardedShownTwiceBeforeTheUiThreadRunsShowsTheAdOnce() throws Exception {
		RewardedUnitProxy unit = new RewardedUnitProxy(mActivity, AdManager2.createInstance(), "ca-app-pub-0000000000000000/0000000000", new AdRequestBuilder(false), 30.0, null);
		unit.createUnit();
		// One update of 31 s plus a drained looper makes the rewarded unit loaded and showable.
		unit.getUnit().update(31);
		idle();
		assertTrue(unit.isReadyToShow());
		// Both shows are called from a background thread before the main looper runs, so the
		// second one arrives while the first is still queued.
		Thread other = new Thread(() -> {
			unit.show(listener("first"));
			unit.show(listener("second"));
		});
		other.start();
		// join makes sure both calls are made before any posted work is drained.
		other.join();
		idle();
		// Only the second listener has heard back: it failed at once, while the first waits for
		// its queued show.
		assertEquals(Arrays.asList("second failed"), mEvents);
		closeTopDialog("Close");
		// Closing the single dialog gives reward then close to the first listener only, so the ad
		// was shown exactly once.
		assertEquals(Arrays.asList("second failed", "first reward", "first closed"), mEvents);
	}

	@Test
	public void aFailedConsentCheckIsMadeAgainAndTheInstanceAsksForConsent() throws Exception {
		// With the Swedish locale the consent check reports that consent is needed, as the locale
		// test below shows.
		Locale.setDefault(new Locale("sv", "SE"));
		// Starts in failing mode, so the first consent update reports an error.
		FailingConsentInformation info = new FailingConsentInformation();
		set(UserMessagingPlatform.class, "mConsentInformation", info);
		AdManager2 manager = AdManager2.createInstance();
		manager.initialize(mActivity, "app", "pub", true, false);
		idle();
		// The failed update leaves the manager still needing a consent check.
		assertTrue(manager.needsToCheckConsent());
		info.mFail = false;
		// With failures off, the recheck succeeds and clears the pending check. The manager is
		// still not initialized, because consent has not yet been gathered.
		manager.recheckConsent(mActivity);
		idle();
		assertFalse(manager.needsToCheckConsent());
		assertFalse(manager.isInitialized());

		manager.refreshConsentStatus(5, new ConsentRefreshListener() {
			@Override public void onHaveConsent(boolean gathered) { mEvents.add("have " + gathered); }
			@Override public void onDontHaveConsent() { mEvents.add("don't have"); }
		});
		idle();
		// Pressing Consent reports the consent as newly gathered and initializes the manager.
		closeTopDialog("Consent");
		assertEquals(Arrays.asList("have true"), mEvents);
		assertTrue(manager.isInitialized());
		manager.destroy();
	}

	@Test
	public void consentToolsNeedPurposeOneAndVendor755() {
		// Eleven purpose flags, all set; index i holds purpose i + 1.
		String all = "11111111111";
		// 755 ones, so index 754, which is vendor 755, is set.
		String vendors = "1".repeat(755);
		// With nothing stored, neither ads nor the region flag hold.
		assertFalse(ConsentTools.canShowAds(mActivity));
		assertFalse(ConsentTools.inEAA(mActivity));
		// gdprApplies = 1 with full purpose and vendor consent both allows ads and reports the
		// region.
		store(all, "", vendors, "", 1);
		assertTrue(ConsentTools.canShowAds(mActivity));
		assertTrue(ConsentTools.inEAA(mActivity));
		// Purpose 1 needs consent; legitimate interest does not stand in for it.
		store("01111111111", all, vendors, vendors, 1);
		assertFalse(ConsentTools.canShowAds(mActivity));
		// Purposes 2, 7, 9 and 10 may rest on legitimate interest, with the vendor's.
		store("10000000000", "01000010110", vendors, vendors, 1);
		assertTrue(ConsentTools.canShowAds(mActivity));
		// The same purposes fail once the vendor legitimate-interest string is empty.
		store("10000000000", "01000010110", vendors, "", 1);
		assertFalse(ConsentTools.canShowAds(mActivity));
		// Index 6 is 0 in both strings, so purpose 7 has neither consent nor legitimate interest.
		store("11111101111", "10111101111", vendors, vendors, 1);
		assertFalse(ConsentTools.canShowAds(mActivity));
		// Vendor consent for 755 is needed in every case; a shorter string has no 755.
		store(all, all, "1".repeat(754) + "0", vendors, 1);
		// Here index 754 is 0.
		assertFalse(ConsentTools.canShowAds(mActivity));
		// 754 characters end before vendor 755; with gdprApplies = 0, inEAA is false as well.
		store(all, all, "1".repeat(754), vendors, 0);
		assertFalse(ConsentTools.canShowAds(mActivity));
		assertFalse(ConsentTools.inEAA(mActivity));
	}

	@Test
	public void consentManagerMapsTheStatusToNeedsAndHasConsent() throws Exception {
		// With the US locale the check reports neither a need for consent nor consent, and no
		// privacy options.
		Locale.setDefault(Locale.US);
		ConsentManager manager = ConsentManager.getInstance(mActivity);
		assertEquals("false false", check(manager));
		assertFalse(manager.isPrivacyOptionsRequired());

		Locale.setDefault(new Locale("sv", "SE"));
		// The Swedish locale turns need on while consent is still missing.
		assertEquals("true false", check(manager));
		assertTrue(manager.isPrivacyOptionsRequired());
		assertFalse(manager.canRequestAds());
		manager.gatherConsent(mActivity, new ConsentManager.OnConsentGatheredListener() {
			@Override public void consentUpdated(boolean needs, boolean has) { mEvents.add("gathered " + needs + " " + has); }
			@Override public void consentGatherFailed(FormError error) { mEvents.add("failed"); }
		});
		idle();
		// Even Do not consent reports consent as had, and ads may then be requested.
		closeTopDialog("Do not consent");
		assertEquals(Arrays.asList("gathered true true"), mEvents);
		assertEquals("true true", check(manager));
		assertTrue(manager.canRequestAds());

		// The debug geography decides over the locale.
		Locale.setDefault(Locale.US);
		// Debug settings make consent needed again despite the US locale.
		manager.setAsDebug(mActivity, new AdRequestBuilder.TestSettings(true));
		// Clearing preferences removes what the earlier answer stored, so consent reads as missing
		// again.
		PreferenceManager.getDefaultSharedPreferences(mActivity).edit().clear().commit();
		assertEquals("true false", check(manager));
	}

	// Helpers

	private InterstitialUnitProxy interstitial(AdRequestBuilder builder) {
		// 120 s is the first delay and 180 s the reset delay that the interstitial test counts
		// against.
		InterstitialUnitProxy unit = new InterstitialUnitProxy(mActivity, AdManager2.createInstance(), "ca-app-pub-0000000000000000/0000000000", 120.0, 180.0, 3600.0, builder);
		unit.createUnit();
		return unit;
	}

	private RewardedUnitListener listener(String name) {
		return new RewardedUnitListener() {
			@Override public void onRewardedAdFailedToShow() { mEvents.add(name + " failed"); }
			@Override public void onUserEarnedReward(int amount, String type) { mEvents.add(name + " reward"); }
			@Override public void onRewardedAdClosed() { mEvents.add(name + " closed"); }
		};
	}

	/**
	 * Reads the unit's private mShowState by reflection and compares it by its toString name.
	 */
	private static String state(InterstitialUnitProxy unit) throws Exception {
		Field f = unit.getUnit().getClass().getDeclaredField("mShowState");
		f.setAccessible(true);
		return f.get(unit.getUnit()).toString();
	}

	/**
	 * Runs checkConsent, drains the looper so its callback fires, and returns "needs has",
	 * "failed", or null if no callback ran.
	 */
	private String check(ConsentManager manager) {
		String[] result = new String[1];
		manager.checkConsent(mActivity, new ConsentManager.OnConsentCheckedListener() {
			@Override public void consentUpdated(boolean needs, boolean has) { result[0] = needs + " " + has; }
			@Override public void consentUpdateFailed(FormError error) { result[0] = "failed"; }
		});
		idle();
		return result[0];
	}

	/**
	 * Writes the IAB TCF keys behind ConsentTools' answers. commit rather than apply puts them in
	 * place before the next check reads them.
	 */
	private void store(String purposes, String purposeLI, String vendors, String vendorLI, int applies) {
		SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
		e.putString("IABTCF_PurposeConsents", purposes).putString("IABTCF_PurposeLegitimateInterests", purposeLI);
		e.putString("IABTCF_VendorConsents", vendors).putString("IABTCF_VendorLegitimateInterests", vendorLI);
		e.putInt("IABTCF_gdprApplies", applies).commit();
	}

	/**
	 * Keeps the last dialog, in shown order, that is still showing, so the newest open dialog
	 * wins; null if none is open.
	 */
	private static Dialog topDialog() {
		Dialog top = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				top = d;
			}
		}
		return top;
	}

	/**
	 * Presses the button with this label in the top dialog's view tree and fails the test if the
	 * press returns false, then drains the callbacks.
	 */
	private static void closeTopDialog(String button) {
		assertTrue(se.braravo.xmastree.GameHost.press(topDialog().getWindow().getDecorView(), button));
		idle();
	}

	/**
	 * Runs every task queued on the main looper, which Robolectric holds until it is asked to
	 * idle.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sets a static field by reflection through a null receiver; used to clear singletons.
	 */
	private static void set(Class<?> type, String name, Object value) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
