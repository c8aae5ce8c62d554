/*
 * Drives GUI controls by coordinates and reads back what they drew through the recording canvas
 * Rec, then checks the splash manager's view handling and the swipe detector on a Robolectric
 * activity. Touches enter at the root control and go to the child under them. A child of a moved
 * container is hit at its parent's offset plus its own. The splash test runs the main looper
 * forward so that posted work runs.
 */
package se.braravo.android.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import se.braravo.android.game2d.World.Rec;
import se.braravo.android.game2d.gui.GUIButtonControl;
import se.braravo.android.game2d.gui.GUIControl;
import se.braravo.android.game2d.gui.ImageControl;
import se.braravo.android.game2d.gui.TextBox;
import se.braravo.android.game2d.gui.TextFont;
import se.braravo.android.game2d.gui.TextLabel;
import se.braravo.android.gfx.ImageMatrix;

@RunWith(RobolectricTestRunner.class)
public class GuiTest {
	private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void aButtonShowsItsPressAndClickStatesAmongControls() {
		// Three images for the button; the assertions below show index 0 drawn normally, 1 while
		// pressed and 2 when disabled.
		ImageMatrix images = new ImageMatrix(3, 1);
		for (int i = 0; i < 3; i++) {
			images.addImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		}
		GUIButtonControl button = new GUIButtonControl(mActivity, "Go", images, -1, true);
		List<GUIControl> clicks = new ArrayList<>();
		button.setOnClickListener(clicks::add);
		button.setPositionAndSize(10, 10, 200, 100);
		ImageControl root = new ImageControl();
		root.setPositionAndSize(0, 0, 300, 300);
		root.addChild(button);
		TextFont font = new TextFont(Color.WHITE, Color.BLACK, 20, false, Paint.Align.LEFT);
		TextLabel label = new TextLabel("Hi", 10, 250, font);
		root.addChild(label);

		// The press at (50, 50) falls inside the button, which spans (10, 10) to (210, 110), and
		// is taken by it, not by the root.
		assertTrue(root.pressed(50, 50));
		assertTrue(button.isPressed());
		assertFalse(root.isPressed());
		Rec rec = new Rec();
		root.draw(rec);
		assertSame(images.getImage(1), rec.mBitmaps.get(0));
		// Text index 1 is the label, since index 0 is the button's "Go"; its baseline is its top y
		// of 250 plus mFontAscent.
		assertEquals(250 + font.mFontAscent, rec.mTextY.get(1), 0.01);
		// Dragging outside drops the pressed state; moving back before the release still gives one
		// click, which passes the button itself.
		root.moved(250, 250);
		assertFalse(button.isPressed());
		root.moved(50, 50);
		root.released(50, 50);
		assertEquals(1, clicks.size());
		assertSame(button, clicks.get(0));
		// A release with no press before it adds no click.
		root.released(250, 150);
		assertEquals(1, clicks.size());
		rec = new Rec();
		root.draw(rec);
		assertSame(images.getImage(0), rec.mBitmaps.get(0));
		int normal = rec.mTextColors.get(0);
		button.setEnabled(false);
		rec = new Rec();
		root.draw(rec);
		assertSame(images.getImage(2), rec.mBitmaps.get(0));
		// Disabling changes both the image and the button's text colour.
		assertFalse(normal == rec.mTextColors.get(0));
		assertEquals(font.mFontHeight, label.getHeight(), 0.01);

		TextBox box = new TextBox("A text long enough to wrap over a few lines of a narrow box", font);
		box.updatePositionAndWidth(0, 0, 100);
		// At width 100 the text must wrap onto more than two lines.
		assertTrue(box.getHeight() > 2 * font.mFontHeight);
		// Only has to draw without throwing; nothing is checked on the output.
		box.draw(new Rec());
	}

	@Test
	public void aChildOfAMovedContainerTakesItsTouchAlone() {
		ImageControl panel = new ImageControl();
		panel.setPositionAndSize(100, 50, 200, 200);
		ImageControl child = new ImageControl();
		child.setPositionAndSize(10, 10, 50, 50);
		panel.addChild(child);
		List<GUIControl> clicks = new ArrayList<>();
		// Both controls have listeners, so a click list holding only the child shows that the
		// parent did not also fire.
		panel.setOnClickListener(clicks::add);
		child.setOnClickListener(clicks::add);
		// The child is drawn at (110, 60) to (160, 110).
		assertTrue(panel.pressed(120, 70));
		assertTrue(child.isPressed());
		panel.released(120, 70);
		assertEquals(List.of(child), clicks);
	}

	@Test
	public void theSplashRunsAndTheLogoAndLoadingViewsAreShownOrWiped() {
		// Builds the views the splash manager looks up by id: the logo inside a logo frame, with a
		// loading view beside it.
		LinearLayout logoFrame = new LinearLayout(mActivity);
		logoFrame.setId(R.id.logoFrame);
		View logo = new View(mActivity), loading = new View(mActivity);
		logo.setId(R.id.logoView);
		loading.setId(R.id.loadingView);
		logoFrame.addView(logo);
		FrameLayout content = new FrameLayout(mActivity);
		content.addView(logoFrame);
		content.addView(loading);
		mActivity.setContentView(content);
		List<String> log = new ArrayList<>();
		SplashManager splash = new SplashManager(mActivity, new SplashListener() {
			@Override public void onSplashStarted() { log.add("started"); }
			@Override public void onSplashEnded() { log.add("ended"); }
		});
		splash.showSplash();
		// Two seconds of main-looper time let the splash's posted steps run, giving started and
		// then ended.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(List.of("started", "ended"), log);
		splash.setLoadingVisible(false);
		assertEquals(View.GONE, loading.getVisibility());
		splash.wipeLogo();
		// wipeLogo detaches the logo view, after which isLogoVisible reports false.
		assertNull(logo.getParent());
		assertFalse(splash.isLogoVisible());
	}

	@Test
	public void swipesAreReportedByDirection() throws Exception {
		List<String> log = new ArrayList<>();
		SwipeDetector detector = new SwipeDetector(mActivity, new SwipeListener() {
			@Override public void onSwipeLeft() { log.add("left"); }
			@Override public void onSwipeRight() { log.add("right"); }
			@Override public void onSwipeUp() { log.add("up"); }
			@Override public void onSwipeDown() { log.add("down"); }
		});
		// Offsets from (400, 400): right, left, up (y falls), down, and a 20 pixel move that must
		// report nothing; onTouch returns true for each down.
		float[][] moves = { { 300, 0 }, { -300, 0 }, { 0, -300 }, { 0, 300 }, { 20, 0 } };
		for (float[] m : moves) {
			long t = SystemClock.uptimeMillis();
			assertTrue(detector.onTouch(null, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 400, 0)));
			Thread.sleep(20);
			detector.onTouch(null, MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 400 + m[0], 400 + m[1], 0));
		}
		assertEquals(List.of("right", "left", "up", "down"), log);
	}
}
