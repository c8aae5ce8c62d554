/*
 * Renders each effect into 100x200 bitmaps with native graphics, so the pixels are real, and
 * compares frames: a drawn frame must not be blank and an update must change it. A bitmap counts
 * as blank when it equals a freshly created one of the same size and config.
 */
package se.braravo.android.gfx2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;

import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectsTest {

	private static Bitmap frame(Consumer<Canvas> draw) {
		Bitmap b = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
		draw.accept(new Canvas(b));
		return b;
	}

	private static boolean blank(Bitmap b) {
		return b.sameAs(Bitmap.createBitmap(b.getWidth(), b.getHeight(), b.getConfig()));
	}

	/** Draws, moves on, draws again: both frames show something and they differ. */
	private static void movesOnUpdate(Consumer<Canvas> draw, Consumer<Double> update) {
		// The first update and draw go to a discarded bitmap, so both compared frames follow at
		// least one earlier draw.
		update.accept(0.05);
		draw.accept(new Canvas(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888)));
		update.accept(0.05);
		Bitmap first = frame(draw);
		// A full second passes between the compared frames, far more than the 0.05 before.
		update.accept(1.0);
		Bitmap second = frame(draw);
		assertFalse(blank(first));
		assertFalse(blank(second));
		assertFalse(first.sameAs(second));
	}

	@Test
	public void eachEffectDrawsAndMovesOnUpdate() {
		Point size = new Point(100, 200);
		SnowFallEffect snow = new SnowFallEffect(size, 60, 3, 40);
		movesOnUpdate(snow::draw, snow::update);
		ParalaxStarfield paralax = new ParalaxStarfield(size, 60, 3, 40);
		movesOnUpdate(paralax::draw, paralax::update);
		WarpStarfield warp = new WarpStarfield(size, 60, 2);
		movesOnUpdate(warp::draw, warp::update);

		CountdownDrawer countdown = new CountdownDrawer(50, 50, 2, "Go", 20, Color.WHITE);
		Bitmap three = frame(countdown::draw);
		// After 1.5 s the countdown is still running and shows a different frame; after 2.5 s in
		// all it is finished.
		countdown.update(1.5);
		assertFalse(countdown.isFinished());
		assertFalse(blank(three));
		assertFalse(three.sameAs(frame(countdown::draw)));
		countdown.update(1.0);
		assertTrue(countdown.isFinished());

		FlashBlender flash = new FlashBlender(100, 200, 1.0);
		flash.update(0.25);
		// A quarter second in, alpha is 127, half of 255.
		assertEquals(127, Color.alpha(frame(flash::draw).getPixel(50, 50)));
		flash.update(0.3);
		// At 0.55 s in all the flash is fully opaque; it is not finished at 0.85 s, is finished at
		// 1.15 s, and then draws nothing.
		assertTrue(flash.isFullyBlended());
		assertEquals(255, Color.alpha(frame(flash::draw).getPixel(50, 50)));
		flash.update(0.3);
		assertFalse(flash.isFinished());
		flash.update(0.3);
		assertTrue(flash.isFinished());
		assertTrue(blank(frame(flash::draw)));
	}

	/** Each point of a layer draws: a layer of one flake or star shows where it was placed. */
	@Test
	public void aLayerOfOnePointDrawsIt() {
		Point size = new Point(100, 200);
		// One flake or star per layer is still enough to leave a pixel drawn.
		assertFalse(blank(frame(new SnowFallEffect(size, 1, 1, 40)::draw)));
		assertFalse(blank(frame(new ParalaxStarfield(size, 1, 1, 40)::draw)));
	}
}
