package se.braravo.android.gfx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

/**
 * Loads drawables of the application package by resource name.
 */
public class BitmapLoader {

	/**
	 * Decodes at the image's own pixel size, without density scaling, since sprite sheets are cut
	 * on exact pixel lines. Returns null when there is no drawable by that name.
	 */
	public static Bitmap loadFromResource(Context context, String name) {
		int id = getDrawableId(context, name);
		if (id == 0)
			return null;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		return BitmapFactory.decodeResource(context.getResources(), id, options);
	}

	/**
	 * Cheap decode for large images: 16-bit colour, subsampled by the largest power of two that
	 * keeps it at least toSize, then stretched to exactly toSize. Returns null when there is no
	 * drawable by that name or it cannot be decoded.
	 */
	public static Bitmap loadFromResourceLow(Context context, String name, Point toSize) {
		int id = getDrawableId(context, name);
		if (id == 0)
			return null;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), id, options);

		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= toSize.x && options.outHeight / (sampleSize * 2) >= toSize.y)
			sampleSize *= 2;

		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id, options);
		if (bitmap == null)
			return null;

		// Returns the same bitmap when it already has that size
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, toSize.x, toSize.y, true);
		if (scaled != bitmap)
			bitmap.recycle();
		return scaled;
	}

	private static int getDrawableId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
