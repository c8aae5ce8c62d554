package se.braravo.xmastree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import se.braravo.android.game.GameSurfaceView2D;
import se.braravo.android.game2d.EngineState;
import se.braravo.android.game2d.GameActivity2D;

/**
 * The host's part that a phone does: starts XMasTreeGameActivity under Robolectric through its
 * lifecycle, hands the game surface a drawing surface, and plays script lines as a user would.
 * Play runs it from the README's start command; the tests of the jobs extend it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public abstract class GameHost {
	public static final int WIDTH = 720, HEIGHT = 1280;

	public ActivityController<XMasTreeGameActivity> controller;
	public XMasTreeGameActivity activity;
	private SurfaceView mHookedView;
	private final Bitmap mBack = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
	private final Bitmap mFront = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
	private final Canvas mScratch = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));

	/** Starts the activity through its lifecycle and lets the start-up run for a moment. */
	public void start() {
		controller = Robolectric.buildActivity(XMasTreeGameActivity.class).setup();
		activity = controller.get();
		step(0.5);
	}

	/** Runs one script line. */
	public void run(String line) throws Exception {
		System.out.println("> " + line);
		String[] a = line.split("\\s+", 2);
		String arg = a.length > 1 ? a[1] : "";
		String[] n = arg.split("\\s+");
		switch (a[0]) {
		case "wait": step(Double.parseDouble(arg)); break;
		case "tap": touch(f(n[0]), f(n[1]), f(n[0]), f(n[1])); break;
		case "drag": touch(f(n[0]), f(n[1]), f(n[2]), f(n[3])); break;
		case "back": back(); break;
		case "press":
			if (!press(topView(), arg)) {
				System.out.println("  no view shows \"" + arg + "\"");
			}
			step(0.5);
			break;
		case "text": for (String t : texts()) System.out.println("  " + t); break;
		case "shot": shot(arg); break;
		case "pause": controller.pause(); step(0.3); break;
		case "resume": controller.resume(); step(0.5); break;
		case "restart":
			controller.pause().stop().destroy();
			step(0.3);
			start();
			break;
		default: throw new IllegalArgumentException("unknown script line: " + line);
		}
	}

	private static float f(String s) {
		return Float.parseFloat(s);
	}

	/** Lets seconds of real time pass, idling the main looper in small steps beside the engine's thread. */
	public void step(double seconds) {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		do {
			hookSurface();
			frame();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			try {
				Thread.sleep(16);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	/**
	 * What a phone's frame does for the activity's views: it advances their window's drawing time
	 * and draws them, so that a view whose animation has ended leaves the screen.
	 */
	private void frame() {
		View content = activity == null ? null : activity.findViewById(android.R.id.content);
		if (content == null) {
			return;
		}
		try {
			Object info = field(View.class, content, "mAttachInfo");
			Field time = info.getClass().getDeclaredField("mDrawingTime");
			time.setAccessible(true);
			time.setLong(info, SystemClock.uptimeMillis());
		} catch (Exception e) {
			return;
		}
		content.draw(mScratch);
	}

	/** Waits until the engine's top state has the given class name; false when time runs out. */
	public boolean waitForState(String simpleName, double seconds) throws Exception {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (System.currentTimeMillis() < end) {
			EngineState top = topState();
			if (top != null && top.getClass().getSimpleName().equals(simpleName)) {
				return true;
			}
			step(0.1);
		}
		return false;
	}

	/** The top of the controller's state stack, or null. */
	public EngineState topState() throws Exception {
		Object c = field(GameActivity2D.class, activity, "mEngineController");
		if (c == null) {
			return null;
		}
		Vector<?> stack = (Vector<?>) field(c.getClass(), c, "mStateStack");
		return stack.isEmpty() ? null : (EngineState) stack.lastElement();
	}

	public static Object field(Class<?> type, Object owner, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** Hands the game surface's callbacks a drawing surface of the screen's size, once per view. */
	private void hookSurface() {
		if (activity == null) {
			return;
		}
		SurfaceView view = find(activity.getWindow().getDecorView(), GameSurfaceView2D.class);
		if (view == null || view == mHookedView) {
			return;
		}
		mHookedView = view;
		SurfaceHolder holder = new BitmapHolder();
		for (SurfaceHolder.Callback cb : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
			cb.surfaceCreated(holder);
			cb.surfaceChanged(holder, PixelFormat.RGB_565, WIDTH, HEIGHT);
		}
	}

	private static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				T t = find(g.getChildAt(i), type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** The showing dialog on top, or null. */
	public Dialog topDialog() {
		List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
		Collections.reverse(dialogs);
		for (Dialog d : dialogs) {
			if (d.isShowing()) {
				return d;
			}
		}
		return null;
	}

	public View topView() {
		Dialog d = topDialog();
		return d != null ? d.getWindow().getDecorView() : activity.getWindow().getDecorView();
	}

	public void touch(float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		dispatch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		step(0.1);
		boolean moves = x1 != x2 || y1 != y2;
		for (int i = 1; moves && i <= 5; i++) {
			dispatch(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
					x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
			step(0.05);
		}
		dispatch(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y2, 0));
		step(0.5);
	}

	private void dispatch(MotionEvent e) {
		Dialog d = topDialog();
		if (d != null) {
			d.dispatchTouchEvent(e);
		} else {
			activity.dispatchTouchEvent(e);
		}
		e.recycle();
	}

	public void back() {
		Dialog d = topDialog();
		if (d != null) {
			d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else {
			activity.onBackPressed();
		}
		step(0.5);
	}

	/** Clicks the shown view below root whose text is the given text. */
	public static boolean press(View root, String text) {
		View v = findText(root, text);
		return v != null && v.performClick();
	}

	private static View findText(View v, String text) {
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(text.trim())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = g.getChildCount() - 1; i >= 0; i--) {
				View found = findText(g.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts of the shown views in the topmost window. */
	public List<String> texts() {
		List<String> out = new ArrayList<>();
		collectTexts(topView(), out);
		return out;
	}

	private static void collectTexts(View v, List<String> out) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collectTexts(g.getChildAt(i), out);
			}
		}
	}

	/** The screen: the last surface frame, the activity's views over it, and a showing dialog on top. */
	public Bitmap screen() {
		Bitmap out = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		synchronized (mFront) {
			canvas.drawBitmap(mFront, 0, 0, null);
		}
		// The content without the window's background, which the surface shows through on a phone.
		View content = activity.findViewById(android.R.id.content);
		frame();
		int[] at = new int[2];
		content.getLocationInWindow(at);
		canvas.save();
		canvas.translate(at[0], at[1]);
		content.draw(canvas);
		canvas.restore();
		Dialog d = topDialog();
		if (d != null) {
			canvas.drawARGB(128, 0, 0, 0);
			View dv = d.getWindow().getDecorView();
			canvas.save();
			canvas.translate((WIDTH - dv.getWidth()) / 2f, (HEIGHT - dv.getHeight()) / 2f);
			dv.draw(canvas);
			canvas.restore();
		}
		return out;
	}

	public void shot(String name) throws Exception {
		File file = new File("target/play/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  wrote " + file);
	}

	/** A surface whose canvas draws into a bitmap; each posted frame is copied for screenshots. */
	private class BitmapHolder implements SurfaceHolder {
		private Canvas mCanvas;

		@Override public Canvas lockCanvas() {
			mCanvas = new Canvas(mBack);
			return mCanvas;
		}
		@Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
		@Override public void unlockCanvasAndPost(Canvas canvas) {
			synchronized (mFront) {
				new Canvas(mFront).drawBitmap(mBack, 0, 0, null);
			}
		}
		@Override public void addCallback(Callback callback) {}
		@Override public void removeCallback(Callback callback) {}
		@Override public boolean isCreating() { return false; }
		@Override public void setType(int type) {}
		@Override public void setFixedSize(int width, int height) {}
		@Override public void setSizeFromLayout() {}
		@Override public void setFormat(int format) {}
		@Override public void setKeepScreenOn(boolean screenOn) {}
		@Override public Surface getSurface() { return null; }
		@Override public Rect getSurfaceFrame() { return new Rect(0, 0, WIDTH, HEIGHT); }
	}
}
