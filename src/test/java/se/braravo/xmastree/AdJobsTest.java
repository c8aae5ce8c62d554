/*
 * Tests of the game's ad and consent behaviour, each run from a fresh start of the game activity
 * under a chosen default locale until the menu is up. Each test then acts as a player would, with
 * taps and back presses, and reads or sets AdManager2, consent and controller fields through
 * reflection. waitFor steps real time in 0.1-second slices until a condition holds, and fails the
 * test when its deadline passes. The re-ask countdown lives in the shared preferences file
 * "xmas_consent_settings". advanceAdClock moves the manager's stored time back and then runs one
 * refresh.
 */
package se.braravo.xmastree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.google.android.gms.ads.AdView;
import com.google.android.ump.UserMessagingPlatform;

import se.braravo.android.ads.AdFallbackView;
import se.braravo.android.ads.AdManager2;
import se.braravo.android.ads.banner.AdUnit;
import se.braravo.android.ads.banner.BannerUnitProxy;
import se.braravo.android.ads.consent2.ConsentManager;
import se.braravo.android.ads.consent2.ConsentTools;
import se.braravo.android.ads.interstitial.InterstitialUnitProxy;
import se.braravo.android.ads.rewarded.RewardedUnitListener;
import se.braravo.android.ads.rewarded.RewardedUnitLoadListener;
import se.braravo.android.ads.rewarded.RewardedUnitProxy;
import se.braravo.android.game2d.GameActivity2D;
import se.braravo.android.gui.PopupDialog;
import se.braravo.xmastree.game.XMasTreeGame;
import se.braravo.xmastree.levels.LevelManager;
import se.braravo.xmastree.levels.Level;
import se.braravo.xmastree.states.MenuState;

/**
 * The ad and consent jobs from the game's start, through AdManager2 as the game joins it, and the
 * re-ask countdown of MenuState. The ads' own clock is advanced the way AdManager2 measures it.
 */
public class AdJobsTest extends GameHost {
	/**
	 * The locale the consent tests use to get the consent form at start.
	 */
	private static final Locale SWEDEN = new Locale("sv", "SE");
	/**
	 * The default locale from before the test, put back after it so a later test in the same JVM
	 * does not inherit the locale that startIn set.
	 */
	private Locale mLocale;

	/**
	 * Runs before each test. It saves the default locale before startIn replaces it.
	 */
	@Before
	public void resetAds() throws Exception {
		mLocale = Locale.getDefault();
		// The singletons outlive a test in the same sandbox.
		set(AdManager2.class, null, "mInstance", null);
		set(ConsentManager.class, null, "mInstance", null);
		set(UserMessagingPlatform.class, null, "mConsentInformation", null);
	}

	@After
	public void stopGame() {
		// Null when a test has already destroyed the activity itself, as lifecycleReachesEveryUnit
		// does, so the lifecycle is not run twice.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		Locale.setDefault(mLocale);
	}

	/**
	 * Outside the EEA no form appears: the ads initialize, every banner and interstitial proxy is
	 * created, and the settings popup hides the EU consent link.
	 */
	@Test
	public void consentAtStartOutsideTheEea() throws Exception {
		startIn(Locale.US);
		waitFor("menu banner", () -> shows(R.id.mainDialog_adInMenu), 20);
		assertTrue(am().isInitialized());
		for (Object p : (Vector<?>) field(AdManager2.class, am(), "mAdUnits")) {
			assertTrue(((BannerUnitProxy) p).isCreated());
		}
		for (Object p : (Vector<?>) field(AdManager2.class, am(), "mInterstitials")) {
			assertTrue(((InterstitialUnitProxy) p).isCreated());
		}
		// Taps the settings icon, at the coordinates MenuPopupsTest names SETTINGS and ICON_Y.
		touch(445, 1065, 445, 1065);
		waitFor("settings", () -> activity.findViewById(R.id.gameSettings_playSounds).isShown(), 10);
		assertFalse(activity.findViewById(R.id.gameSettings_euConsentLink).isShown());
		back();

		// No choice is ever stored here, so MenuState's countdown runs out too; the menu banner
		// still comes back, because the consent gatherer answers when no consent is needed.
		activity.getSharedPreferences("xmas_consent_settings", 0).edit().putInt("mReaskConsentCount", 0).commit();
		MenuState menu = (MenuState) topState();
		menu.onDeactivated();
		// The banner is gone right after deactivation, so its return afterwards comes from
		// onActivated.
		assertFalse(shows(R.id.mainDialog_adInMenu));
		menu.onActivated();
		waitFor("menu banner after the countdown", () -> shows(R.id.mainDialog_adInMenu), 5);
		// reaskCount also returns 5 when the key is missing, so this holds whether the spent
		// counter was reset or removed.
		assertEquals(5, reaskCount());
	}

	/**
	 * In the EEA the form comes before the ads. Refusing still initializes the ads and shows the
	 * menu banner but leaves canShowAds false, and consenting later through the settings link
	 * turns it true.
	 */
	@Test
	public void consentAtStartInTheEea() throws Exception {
		startIn(SWEDEN);
		waitFor("consent form", () -> texts().contains("Do not consent"), 20);
		assertFalse(am().isInitialized());
		assertTrue(press(topView(), "Do not consent"));
		waitFor("menu banner", () -> shows(R.id.mainDialog_adInMenu), 10);
		assertTrue(am().isInitialized());
		assertFalse(ConsentTools.canShowAds(activity));

		touch(445, 1065, 445, 1065);
		waitFor("privacy link", () -> activity.findViewById(R.id.gameSettings_euConsentLink).isShown(), 10);
		activity.findViewById(R.id.gameSettings_euConsentLink).performClick();
		waitFor("privacy options form", () -> texts().contains("Consent"), 10);
		assertTrue(press(topView(), "Consent"));
		// Gives the consent callback time to run on the main looper before the result is checked.
		step(0.3);
		assertTrue(ConsentTools.canShowAds(activity));
	}

	@Test
	public void menuAsksAgainAfterTheCountdown() throws Exception {
		// In the EEA, after a refusal: five activations count down, the sixth asks again.
		startIn(SWEDEN);
		waitFor("consent form", () -> texts().contains("Do not consent"), 20);
		press(topView(), "Do not consent");
		waitFor("menu banner", () -> shows(R.id.mainDialog_adInMenu), 10);
		MenuState menu = (MenuState) topState();
		// Each reactivation lowers the stored count by one, starting from 5: the first gives 4 and
		// the fifth gives 0. No dialog opens during these steps.
		for (int i = 4; i >= 0; i--) {
			reactivate(menu);
			assertEquals(i, reaskCount());
			assertTrue(topDialog() == null);
		}
		// The sixth activation finds the count at 0, so it stores 5 again and shows the form.
		reactivate(menu);
		assertEquals(5, reaskCount());
		waitFor("consent form again", () -> texts().contains("Do not consent"), 5);
		press(topView(), "Consent");
		step(0.3);
		assertTrue(ConsentTools.canShowAds(activity));
	}

	/**
	 * Each banner shows only while its own screen is up: the menu, the quit popup opened by back,
	 * the pause popup, and the next-game popup of a following level.
	 */
	@Test
	public void bannersShowWithTheirScreens() throws Exception {
		startIn(Locale.US);
		waitFor("menu banner", () -> shows(R.id.mainDialog_adInMenu), 20);
		back();
		waitFor("quit banner", () -> shows(R.id.gameQuit_ad) && !shows(R.id.mainDialog_adInMenu), 5);
		back();
		waitFor("menu banner again", () -> shows(R.id.mainDialog_adInMenu) && !shows(R.id.gameQuit_ad), 5);

		Level level = startLevel();
		assertFalse(shows(R.id.mainDialog_adInMenu));
		// Starts play and lets a second pass, so that back opens the pause popup rather than
		// closing the next-game popup.
		startButton().performClick();
		step(1);
		back();
		waitFor("pause banner", () -> shows(R.id.gamePaused_ad), 5);
		back();
		waitFor("pause popup closed", () -> !shows(R.id.gamePaused_ad), 5);

		// The next level: the in-game banner shows with the next-game popup.
		assertFalse(shows(R.id.mainDialog_adInGame));
		gameController().playNextLevel(level);
		waitFor("in-game banner", () -> shows(R.id.mainDialog_adInGame) && startButton().isShown(), 10);
		startButton().performClick();
		waitFor("in-game banner hidden", () -> !shows(R.id.mainDialog_adInGame), 5);
	}

	@Test
	public void houseAdBannerWithoutAdRequest() throws Exception {
		startIn(Locale.US);
		waitFor("ads initialized", () -> am().isInitialized(), 20);
		set(AdManager2.class, am(), "mAdRequestBuilder", null);
		RelativeLayout container = new RelativeLayout(activity);
		((ViewGroup) activity.findViewById(R.id.popupParent)).addView(container);
		BannerUnitProxy banner = am().createBannerAd(activity, "ca-app-pub-0000000000000000/0000000000", AdUnit.AdType.Banner, container);
		am().activateUnit(banner);
		// Child 1 is the house ad, and child 0 must stay hidden while it shows.
		waitFor("house ad", () -> container.isShown() && container.getChildAt(1).isShown(), 5);
		AdFallbackView houseAd = (AdFallbackView) container.getChildAt(1);
		assertFalse(container.getChildAt(0).isShown());
		houseAd.performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=se.braravo.xmastree", store.getData().toString());
	}

	/**
	 * After the ad clock is pushed forward, the interstitial becomes ready and shows on the next
	 * level. Closing it leaves the game on top with mForceNoPause set, no dialog open and the unit
	 * no longer ready.
	 */
	@Test
	public void interstitialBetweenLevels() throws Exception {
		startIn(Locale.US);
		waitFor("ads initialized", () -> am().isInitialized(), 20);
		InterstitialUnitProxy interstitial = (InterstitialUnitProxy) field(XMasTreeGameController.class, gameController(), "mInterstitial");
		Level level = startLevel();
		startButton().performClick();
		step(0.5);
		// Pushes the ad clock 121 seconds forward with a single refresh; the unit is then given 5
		// more seconds to report ready.
		advanceAdClock(121);
		waitFor("interstitial ready", interstitial::isReadyToShow, 5);

		gameController().playNextLevel(level);
		waitFor("interstitial", () -> texts().contains("Close"), 10);
		assertTrue(press(topView(), "Close"));
		step(0.5);
		XMasTreeGame game = (XMasTreeGame) topState();
		assertTrue((Boolean) field(XMasTreeGame.class, game, "mForceNoPause"));
		assertTrue(topDialog() == null);
		assertFalse(interstitial.isReadyToShow());
	}

	/**
	 * The rewarded unit is not ready when created, and is ready after 31 seconds on the ad clock.
	 * Showing and closing it must fire the callbacks in exactly the order asserted at the end.
	 */
	@Test
	public void rewardedAdGrantsItsRewardThenCloses() throws Exception {
		startIn(Locale.US);
		waitFor("ads initialized", () -> am().isInitialized(), 20);
		List<String> events = new ArrayList<>();
		RewardedUnitProxy rewarded = am().createRewardedAd(activity, "ca-app-pub-0000000000000000/0000000000", 60.0, new RewardedUnitLoadListener() {
			@Override public void onRewardedAdLoaded() { events.add("loaded"); }
			@Override public void onRewardedAdUnloaded() { events.add("unloaded"); }
		});
		assertFalse(rewarded.isReadyToShow());
		advanceAdClock(31);
		waitFor("rewarded ready", rewarded::isReadyToShow, 5);
		rewarded.show(new RewardedUnitListener() {
			@Override public void onRewardedAdFailedToShow() { events.add("failed"); }
			@Override public void onUserEarnedReward(int amount, String type) { events.add(amount + " " + type); }
			@Override public void onRewardedAdClosed() { events.add("closed"); }
		});
		waitFor("rewarded ad", () -> texts().contains("Close"), 5);
		assertTrue(press(topView(), "Close"));
		step(0.3);
		// The exact order matters: load comes before the reward, the reward before closing,
		// closing before unloading, and "failed" must never appear.
		assertEquals(List.of("loaded", "1 Reward", "closed", "unloaded"), events);
	}

	/**
	 * The refresh handler exists while the activity is resumed, is null while it is paused and
	 * comes back on resume. Destroying the activity uninitializes the manager and empties every
	 * banner container.
	 */
	@Test
	public void lifecycleReachesEveryUnit() throws Exception {
		startIn(Locale.US);
		waitFor("menu banner", () -> shows(R.id.mainDialog_adInMenu), 20);
		waitFor("refresh running", () -> refreshHandler() != null, 5);
		controller.pause();
		assertTrue(refreshHandler() == null);
		controller.resume();
		waitFor("refresh running again", () -> refreshHandler() != null, 5);
		assertTrue(shows(R.id.mainDialog_adInMenu));

		List<ViewGroup> containers = new ArrayList<>();
		for (Object p : (Vector<?>) field(AdManager2.class, am(), "mAdUnits")) {
			containers.add((ViewGroup) field(BannerUnitProxy.class, p, "mParentView"));
			assertTrue(containers.get(containers.size() - 1).getChildCount() > 0);
		}
		// Exactly four banner units are registered, each with content in its container.
		assertEquals(4, containers.size());
		controller.pause().stop().destroy();
		// Cleared so that stopGame does not run the lifecycle a second time.
		controller = null;
		assertFalse(am().isInitialized());
		for (ViewGroup g : containers) {
			assertEquals(0, g.getChildCount());
		}
	}

	// Helpers

	private void startIn(Locale locale) throws Exception {
		// Set before start so that the start-up consent check sees this locale.
		Locale.setDefault(locale);
		start();
		assertTrue(waitForState("MenuState", 60));
	}

	private AdManager2 am() {
		return AdManager2.getInstance();
	}

	private XMasTreeGameController gameController() throws Exception {
		return (XMasTreeGameController) field(GameActivity2D.class, activity, "mEngineController");
	}

	/** Starts the first level as the levels panel does, and waits for its next-game popup. */
	private Level startLevel() throws Exception {
		LevelManager levels = (LevelManager) field(XMasTreeGameController.class, gameController(), "mLevelManager");
		Level level = levels.getLevelByIndex(0);
		gameController().startNewGame(levels.createGameState(level), level);
		assertTrue(waitForState("XMasTreeGame", 10));
		waitFor("next-game popup", () -> startButton().isShown(), 10);
		return level;
	}

	/**
	 * Wraps reflection errors in RuntimeException so the lookup can be used inside BooleanSupplier
	 * lambdas, which cannot throw checked exceptions.
	 */
	private View startButton() {
		try {
			Object game = field(XMasTreeGameController.class, gameController(), "mXMasTreeGame");
			return ((PopupDialog) field(XMasTreeGame.class, game, "mGameNextGamePopup")).getView().findViewById(R.id.gameNextGame_startButton);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A banner container that shows a loaded ad: its AdView with the placeholder, or the house ad. */
	private boolean shows(int containerId) {
		// A missing or hidden container gives false. A child counts only if it is shown and is
		// either a house ad or an AdView that has at least one child.
		ViewGroup g = activity.findViewById(containerId);
		for (int i = 0; g != null && g.isShown() && i < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			if (v.isShown() && (v instanceof AdFallbackView || (v instanceof AdView && ((AdView) v).getChildCount() > 0))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The same deactivate-then-activate pair the menu goes through when it comes back. The short
	 * step lets posted work run before the count is read.
	 */
	private void reactivate(MenuState menu) {
		menu.onDeactivated();
		menu.onActivated();
		step(0.2);
	}

	private int reaskCount() {
		return activity.getSharedPreferences("xmas_consent_settings", 0).getInt("mReaskConsentCount", 5);
	}

	/** Lets seconds pass on the ads' clock, the wall clock AdManager2 measures, then refreshes once. */
	private void advanceAdClock(double seconds) throws Exception {
		// For 121 seconds the stored time drops by 121000 ms, so the refresh that follows measures
		// that much more elapsed time.
		long now = (Long) field(AdManager2.class, am(), "mCurrentTime");
		set(AdManager2.class, am(), "mCurrentTime", now - (long) (seconds * 1000));
		// refresh is private, so it is reached through reflection.
		Method refresh = AdManager2.class.getDeclaredMethod("refresh");
		refresh.setAccessible(true);
		refresh.invoke(am());
	}

	private Object refreshHandler() {
		try {
			return field(AdManager2.class, am(), "mRefreshHandler");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The condition is checked before any stepping, so one that already holds returns at once.
	 * Otherwise the test fails with the message once the wall-clock deadline passes.
	 */
	private void waitFor(String what, BooleanSupplier condition, double seconds) {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			step(0.1);
		}
	}

	/**
	 * Pass null as owner for a static field.
	 */
	static void set(Class<?> type, Object owner, String name, Object value) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(owner, value);
	}
}
