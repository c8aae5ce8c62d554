/*
 * Robolectric tests of the Android-facing game layer, with native graphics so that drawn pixels
 * can be read back. They cover touch routing and pointer tracking, button, steering and tilt
 * input, the sound engine, the view and surface renderers, and the pan and zoom transform. Each
 * engine is built with a controller proxy that answers every call with null and a test Screen as
 * its state, whose counters and colour show what reached it. Sensors, sound pools and surfaces are
 * Robolectric shadows or Java proxies, so each test checks what the code asked of the platform.
 */
package se.braravo.android.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import se.braravo.android.game2d.EngineController;
import se.braravo.android.game2d.GameEngine2D;
import se.braravo.android.game2d.GameInput;
import se.braravo.android.game2d.StateTransition;
import se.braravo.android.game2d.StateTransitionFactory;
import se.braravo.android.game2d.World.Screen;
import se.braravo.android.input.AccelerometerInput;
import se.braravo.android.sound.SoundEngine;
import se.braravo.xmastree.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
	/**
	 * Application context shared by the engines, sensors and sounds below.
	 */
	private final Context mApp = RuntimeEnvironment.getApplication();

	/** An engine whose current state is the given screen. */
	private GameEngine2D engine(Screen screen) {
		GameEngine2D engine = new GameEngine2D(mApp, 4, false, (EngineController) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { EngineController.class }, (p, m, a) -> null));
		// An Instant transition from no state to the screen; two 0.01 s updates carry it through
		// so that the screen is current.
		engine.setStateTransition(StateTransitionFactory.create(null, screen, StateTransition.Type.Instant, null));
		engine.onUpdate(0.01);
		engine.onUpdate(0.01);
		return engine;
	}

	/**
	 * Builds a MotionEvent from x, y pairs, giving pointer i the id i so that ids equal indexes.
	 * An odd trailing value is dropped, since n rounds down.
	 */
	private static MotionEvent event(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void touchesReachTheRunningStateAndAllPointersAreKept() {
		Screen screen = new Screen(Color.RED);
		GameEngine2D engine = engine(screen);
		// Before startRunning the engine refuses touches, and the screen counts none.
		assertFalse(engine.onTouch(event(MotionEvent.ACTION_DOWN, 5, 5)));
		assertEquals(0, screen.mPressed);
		engine.startRunning();
		assertTrue(engine.onTouch(event(MotionEvent.ACTION_DOWN, 5, 5)));
		assertTrue(engine.onTouch(event(MotionEvent.ACTION_MOVE, 6, 6)));
		engine.onTouch(event(MotionEvent.ACTION_UP, 6, 6));
		assertEquals(1, screen.mPressed);
		assertEquals(1, screen.mMoved);
		assertEquals(1, screen.mReleased);
		engine.setGameOver();
		// After game over, touches are refused again.
		assertFalse(engine.onTouch(event(MotionEvent.ACTION_DOWN, 5, 5)));
		assertEquals(1, screen.mPressed);

		PointerSet pointers = new PointerSet();
		// 1 << 8 puts pointer index 1 in the action's index bits, ACTION_POINTER_INDEX_SHIFT being
		// 8.
		pointers.handleEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 10, 20, 30, 40));
		// Events land in a back buffer, and readers see them only after flip.
		assertEquals(0, pointers.getNumPointers());
		pointers.flip();
		assertEquals(2, pointers.getNumPointers());
		assertEquals(new PointF(30, 40), pointers.getPointer(1));
		// With no index bits, POINTER_UP lifts pointer 0. After the flip the remaining pointer
		// sits at index 0 and index 1 reads null.
		pointers.handleEvent(event(MotionEvent.ACTION_POINTER_UP, 10, 20, 30, 40));
		pointers.flip();
		assertEquals(1, pointers.getNumPointers());
		assertEquals(new PointF(30, 40), pointers.getPointer(0));
		assertNull(pointers.getPointer(1));
	}

	@Test
	public void buttonsSteeringAndTiltAreRead() {
		GameInput input = new GameInput();
		input.setButtonDown(1);
		// Setting button 5 leaves it reading up, while button 1 takes effect.
		input.setButtonDown(5);
		assertTrue(input.isButtonDown(1));
		assertFalse(input.isButtonDown(0));
		assertFalse(input.isButtonDown(5));
		// Flags 1|2 give a unit-length diagonal: 1/√2 ≈ 0.707 on +x and on -y.
		input.setSteering(1 | 2);
		assertEquals(0.707f, input.getX(), 0.001);
		assertEquals(-0.707f, input.getY(), 0.001);
		input.clear();
		// 4|8 is the opposite diagonal.
		input.setSteering(4 | 8);
		assertEquals(-0.707f, input.getX(), 0.001);
		assertEquals(0.707f, input.getY(), 0.001);
		input.clear();
		// clear() releases buttons as well as steering.
		assertFalse(input.isButtonDown(1));

		SensorManager sensors = (SensorManager) mApp.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Registers a shadow accelerometer, so resume finds a sensor to listen to.
		shadowOf(sensors).addSensor(accelerometer);
		AccelerometerInput tilt = new AccelerometerInput(mApp);
		tilt.resume();
		assertTrue(shadowOf(sensors).hasListener(tilt));
		int[] flags = new int[4];
		// -6 on x gives flag 1, -6 on y gives 2, +6 on both gives 4|8, and 1 on both gives none,
		// so a small tilt stays below the threshold.
		float[][] readings = { { -6, 0, 9 }, { 0, -6, 9 }, { 6, 6, 9 }, { 1, 1, 9 } };
		for (int i = 0; i < readings.length; i++) {
			tilt.pause();
			tilt.resume();
			shadowOf(sensors).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(readings[i]).build());
			flags[i] = tilt.mFlags;
		}
		assertEquals(1, flags[0]);
		assertEquals(2, flags[1]);
		assertEquals(4 | 8, flags[2]);
		assertEquals(0, flags[3]);
		tilt.pause();
		// pause unregisters the listener.
		assertFalse(shadowOf(sensors).hasListener(tilt));
	}

	@Test
	public void aLoadedSoundPlaysUnlessSoundsAreOff() throws Exception {
		SoundEngine sounds = new SoundEngine(mApp);
		sounds.initialize(4);
		// Sounds are registered by resource id; only the ones added here can play.
		sounds.addSound(R.raw.sound_drop_ball);
		sounds.addSound(R.raw.sound_game_over);
		// The pool is private; reflection fetches it so its shadow can report what was played.
		Field f = SoundEngine.class.getDeclaredField("mSoundPool");
		f.setAccessible(true);
		SoundPool pool = (SoundPool) f.get(sounds);
		sounds.playSound(R.raw.sound_drop_ball);
		// button_click was never added, so playing it does nothing.
		sounds.playSound(R.raw.sound_button_click);
		// Once sounds are disabled, even a loaded sound does not play.
		sounds.enableSounds(false);
		sounds.playSound(R.raw.sound_game_over);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.sound_drop_ball));
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.sound_button_click));
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.sound_game_over));
	}

	@Test
	public void aView2DHostsTheEngineAndFollowsEachResize() {
		GameEngine2D engine = engine(new Screen(Color.BLUE));
		View2D view = new View2D(mApp, engine);
		// Each layout passes the view's new size to the engine, so the screen height follows 200
		// then 300.
		view.layout(0, 0, 100, 200);
		assertEquals(200, engine.getScreenSize().y);
		view.layout(0, 0, 100, 300);
		assertEquals(300, engine.getScreenSize().y);
		view.redraw();
		Bitmap out = Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888);
		// After redraw, drawing onto a 100×300 bitmap shows the blue screen near both the top and
		// the bottom.
		view.draw(new Canvas(out));
		assertEquals(Color.BLUE, out.getPixel(50, 10));
		assertEquals(Color.BLUE, out.getPixel(50, 290));
	}

	@Test
	public void aSurfaceRendererFollowsAResizeAndDrawsOnAfterALostFrame() throws Exception {
		GameEngine2D engine = engine(new Screen(Color.BLUE));
		// The renderer takes the canvas size from the holder callbacks below.
		SurfaceRenderer2D renderer = new SurfaceRenderer2D(engine);
		Bitmap out = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		List<Canvas> posted = new ArrayList<>();
		// Counts lockCanvas calls so that only the second one fails.
		int[] locks = { 0 };
		// A surface that is lost for the second frame; unlocking a canvas twice throws, as on a device.
		SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { SurfaceHolder.class }, (p, m, a) -> {
			if (m.getName().equals("lockCanvas")) {
				if (++locks[0] == 2) {
					throw new IllegalStateException("surface lost");
				}
				return new Canvas(out);
			}
			if (m.getName().equals("unlockCanvasAndPost")) {
				if (posted.contains(a[0])) {
					throw new IllegalStateException("not locked");
				}
				posted.add((Canvas) a[0]);
			}
			// hashCode returns identity, so the holder works as a map or set key; other calls
			// return null.
			return m.getName().equals("hashCode") ? System.identityHashCode(p) : null;
		});
		// Create, size to 40×30, then destroy. The size reaches the engine on another thread, so
		// the test polls for up to 5 s.
		renderer.surfaceCreated(holder);
		renderer.surfaceChanged(holder, 0, 40, 30);
		renderer.surfaceDestroyed(holder);
		long end = System.currentTimeMillis() + 5000;
		while (engine.getScreenSize().x != 40 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertEquals(30, engine.getScreenSize().y);

		renderer.surfaceCreated(holder);
		// Three redraws: the first posts, the second's lock fails, and the third must still post,
		// which gives two posted canvases.
		renderer.redraw();
		renderer.redraw();
		renderer.redraw();
		assertEquals(2, posted.size());
		// The centre pixel shows the surface was drawn with the blue screen.
		assertEquals(Color.BLUE, out.getPixel(20, 15));
	}

	/** The screen distance that 10 world units span along x. */
	private static float zoom(ViewTransform2D t) {
		// inverseTransform maps world points to screen points here, so the x gap divided by 10 is
		// the scale.
		PointF a = new PointF(0, 0), b = new PointF(10, 0);
		t.inverseTransform(a);
		t.inverseTransform(b);
		return (b.x - a.x) / 10;
	}

	@Test
	public void aViewTransformPansZoomsAndZoomsOutToItsMinimum() {
		// reset starts at zoom 0.5, the lowest, and the asserts below show scale stopping at 3.
		ViewTransform2D t = new ViewTransform2D(100, 100, 0.5f, 3);
		t.reset();
		assertEquals(0.5f, zoom(t), 0.001);
		// Scaling multiplies: 0.5 × 4 = 2.
		t.scale(4);
		assertEquals(2, zoom(t), 0.001);
		// The pan is clamped: x stops at -150 instead of -1000, and the y move of 50 leaves 0.
		t.translate(-1000, 50);
		PointF p = new PointF(0, 0);
		t.inverseTransform(p);
		assertEquals(new PointF(-150, 0), p);
		// transform undoes inverseTransform.
		t.transform(p);
		assertEquals(0, p.x, 0.001);
		// 2 × 10 = 20 is capped at 3.
		t.scale(10);
		assertEquals(3, zoom(t), 0.001);

		// zoomOut starts a return to the minimum, but after 0.2 s of updates the zoom has not
		// moved yet.
		t.zoomOut(0.15);
		t.update(0.1);
		t.update(0.1);
		assertEquals(3, zoom(t), 0.001);
		// 10 s more brings the zoom to 0.5, where it stays.
		for (int i = 0; i < 100; i++) {
			t.update(0.1);
		}
		assertEquals(0.5f, zoom(t), 0.001);
		// Once zoomed out, the user's own zoom stays
		t.scale(2);
		t.update(0.1);
		// 0.5 × 2 = 1, and the update no longer pulls it back.
		assertEquals(1, zoom(t), 0.001);
	}
}
