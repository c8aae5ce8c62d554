/*
 * Tests of the menu's about, help, settings and statistics popups and of the quit popup, each
 * started from the menu and driven by taps at fixed icon coordinates, presses on shown text and
 * back presses. takesTouches polls the engine's present state and transition through reflection
 * until the named state is up with no transition running, then waits a little more. Restarts
 * destroy the activity and start it again to check what persists in storage.
 */
package se.braravo.xmastree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ScrollView;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import se.braravo.android.game2d.GameActivity2D;
import se.braravo.android.game2d.GameEngine2D;
import se.braravo.xmastree.game.XMasTreeGame;
import se.braravo.xmastree.game.XMasTreeGameSettings;

/** The menu's icon popups and the quit popup, driven from the start as a player would. */
public class MenuPopupsTest extends GameHost {
	/**
	 * Screen coordinates of the menu icons on the 720 by 1280 surface: one shared row height and
	 * an x value for each icon.
	 */
	private static final float ICON_Y = 1065, ABOUT = 100, HELP = 272, SETTINGS = 445, STATS = 618;

	/**
	 * Like waitFor, but returns false instead of failing. It takes a Callable so that its
	 * conditions can throw the checked exceptions of reflection.
	 */
	private boolean until(Callable<Boolean> condition, double seconds) throws Exception {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			step(0.1);
		}
		return true;
	}

	/** Waits until the engine shows the named state with no transition running, so it takes touches. */
	private void takesTouches(String state) throws Exception {
		assertTrue(state, until(() -> {
			Object engine = controllerField("mEngine");
			Object present = field(GameEngine2D.class, engine, "mPresentState");
			return present != null && present.getClass().getSimpleName().equals(state)
					&& field(GameEngine2D.class, engine, "mPresentTransition") == null;
		}, 30));
		// Extra time after the state settles, so that the first touch is not lost.
		step(0.3);
	}

	private void startToMenu() throws Exception {
		start();
		takesTouches("MenuState");
	}

	/**
	 * run("restart") destroys the activity and starts it again; the wait ensures the new menu
	 * takes touches.
	 */
	private void restart() throws Exception {
		run("restart");
		takesTouches("MenuState");
	}

	/**
	 * Taps the icon and waits up to 5 seconds for the popup's text.
	 */
	private void open(float x, String shown) throws Exception {
		touch(x, ICON_Y, x, ICON_Y);
		assertTrue(shown, until(() -> texts().contains(shown), 5));
	}

	private void closes(String shown) throws Exception {
		assertTrue(shown, until(() -> !texts().contains(shown), 5));
	}

	private Object controllerField(String name) throws Exception {
		Object c = field(GameActivity2D.class, activity, "mEngineController");
		return field(c.getClass(), c, name);
	}

	/**
	 * The about popup shows the installed version, the change log and the more-games dialog.
	 * Rating opens the store and removes the rate button, which then stays gone after a restart.
	 */
	@Test
	public void aboutShowsTheVersionTheChangeLogProductsAndRatesOnce() throws Exception {
		// The version line follows the installed version.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("se.braravo.xmastree").versionName = "1.1.1";
		startToMenu();
		open(ABOUT, "Rate this game");
		assertTrue(texts().toString(), texts().toString().contains("XMas Tree, version 1.1.1"));

		assertTrue(press(topView(), "What is new in this version"));
		step(0.5);
		List<String> log = texts();
		assertTrue(log.toString(), log.contains("Version 1.1.0 (2024-12-01)") && log.contains("Five levels with new goals."));
		assertTrue(press(topView(), "OK"));
		step(0.5);
		assertNull(topDialog());

		assertTrue(press(topView(), "More games"));
		step(0.5);
		assertNotNull(topDialog());
		back();
		assertNull(topDialog());

		assertTrue(press(topView(), "Rate this game"));
		step(0.3);
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=se.braravo.xmastree", rate.getDataString());
		// Once the game has been rated, the button is no longer shown.
		assertFalse(texts().contains("Rate this game"));

		back();
		closes("More games");
		open(ABOUT, "More games");
		// A tap near the top-left corner, outside the popup, closes it.
		touch(30, 30, 30, 30);
		closes("More games");

		restart();
		open(ABOUT, "More games");
		assertFalse(texts().contains("Rate this game"));
	}

	@Test
	public void helpOpensScrollsAndClosesOnBack() throws Exception {
		startToMenu();
		open(HELP, "The tree");
		ScrollView scroll = (ScrollView) ((ViewGroup) activity.findViewById(R.id.popupParent)).findViewById(R.id.gameHelp_popup);
		// Dragging 600 pixels upward must scroll the help text down from its top.
		touch(360, 900, 360, 300);
		assertTrue(scroll.getScrollY() > 0);
		back();
		closes("The tree");
	}

	@Test
	public void settingsShowToggleTakeEffectAndSurviveARestart() throws Exception {
		startToMenu();
		open(SETTINGS, "Falling snow");
		View popup = activity.findViewById(R.id.popupParent);
		// The four checkboxes and, in the same order, their expected initial states.
		int[] ids = { R.id.gameSettings_playSounds, R.id.gameSettings_useAnimations, R.id.gameSettings_useSnow, R.id.gameSettings_useGrid };
		boolean[] defaults = { true, true, true, false };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(defaults[i], ((CheckBox) popup.findViewById(ids[i])).isChecked());
		}
		for (String box : new String[] { "Play sounds", "Animations", "Falling snow", "Show grid" }) {
			assertTrue(press(topView(), box));
		}
		XMasTreeGameSettings settings = (XMasTreeGameSettings) controllerField("mSettings");
		Object sounds = ((GameEngine2D) controllerField("mEngine")).getSoundEngine();
		Object game = controllerField("mXMasTreeGame");
		Object board = field(XMasTreeGame.class, game, "mGameView");
		// The sound engine is disabled and the grid turned on while the popup is still open.
		assertTrue(until(() -> !(Boolean) field(sounds.getClass(), sounds, "mEnabled")
				&& (Boolean) field(board.getClass(), board, "mShowGrid"), 5));
		assertFalse(settings.getUseAnimations() || settings.getUseSnow());
		// Storage still holds the old sound setting until the popup closes.
		assertTrue(XMasTreeGameSettings.load(activity).getPlaySounds());

		back();
		closes("Falling snow");
		XMasTreeGameSettings stored = XMasTreeGameSettings.load(activity);
		assertFalse(stored.getPlaySounds() || stored.getUseAnimations() || stored.getUseSnow());
		assertTrue(stored.getUseGrid());

		restart();
		open(SETTINGS, "Falling snow");
		popup = activity.findViewById(R.id.popupParent);
		// After the restart, every box shows the opposite of its initial state.
		for (int i = 0; i < ids.length; i++) {
			assertEquals(!defaults[i], ((CheckBox) popup.findViewById(ids[i])).isChecked());
		}
	}

	/**
	 * The value is the text right after its label. A missing label makes indexOf return -1, so the
	 * first text is read instead.
	 */
	private String statAfter(String label) {
		List<String> t = texts();
		return t.get(t.indexOf(label) + 1);
	}

	@Test
	public void statisticsShowTheStoredCountsAndCountAPlayedGame() throws Exception {
		startToMenu();
		open(STATS, "Games played");
		assertEquals("0", statAfter("Games played"));
		assertEquals("0", statAfter("Games lost"));
		back();
		closes("Games played");

		// Play level 1 and resign it from the pause menu.
		touch(360, 870, 360, 870);
		step(1);
		// A second tap after the first is expected to bring up a popup with a Start button.
		touch(120, 190, 120, 190);
		assertTrue(until(() -> press(topView(), "Start"), 10));
		takesTouches("XMasTreeGame");
		back();
		assertTrue(until(() -> texts().contains("Resign level"), 5));
		// Taps the resign entry of the pause popup. The confirmation and then the Menu button
		// follow, and the game counts as played and lost.
		touch(360, 447, 360, 447);
		assertTrue(until(() -> press(topView(), "Resign this level"), 5));
		assertTrue(until(() -> press(topView(), "Menu"), 10));
		takesTouches("MenuState");
		back();
		step(0.5);

		open(STATS, "Games played");
		assertEquals("1", statAfter("Games played"));
		assertEquals("1", statAfter("Games lost"));
		assertEquals("0", statAfter("Games won"));
	}

	/**
	 * Back from the menu opens the quit popup. A second back or "Keep playing" closes it and keeps
	 * the menu on top, and only pressing "Quit game" finishes the activity.
	 */
	@Test
	public void backOffersToQuitAndOnlyYesEndsTheActivity() throws Exception {
		startToMenu();
		back();
		assertTrue(until(() -> texts().contains("Quit game"), 5));
		back();
		closes("Quit game");
		back();
		assertTrue(until(() -> texts().contains("Quit game"), 5));
		assertTrue(press(topView(), "Keep playing"));
		closes("Quit game");
		assertFalse(activity.isFinishing());
		assertEquals("MenuState", topState().getClass().getSimpleName());

		back();
		assertTrue(until(() -> press(topView(), "Quit game"), 5));
		assertTrue(until(() -> activity.isFinishing(), 10));
	}
}
