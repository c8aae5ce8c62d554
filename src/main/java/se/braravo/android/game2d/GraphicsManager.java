/*
 * Loads bitmap assets as ImageMatrix animations scaled to the screen width and returns them by
 * name. A name that was never loaded gets the placeholder entry instead.
 */
package se.braravo.android.game2d;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

import se.braravo.android.gfx.BitmapLoader;
import se.braravo.android.gfx.ImageMatrix;

public class GraphicsManager
{
	private Map<String, ImageMatrix> mAnimations;
	private Context mContext;
	private boolean mInitiated;
	private float mScale;

	public GraphicsManager(Context context, float screenWidth)
	{
		mAnimations = new HashMap<String, ImageMatrix>();
		mContext = context;
		mInitiated = false;
		mScale = 1.0f;

		// All resources are measured against a 1080 pixels wide screen.
		mScale = screenWidth / 1080.0f;
		// The placeholder is loaded before mInitiated is set; if it fails to load, unknown names
		// return null.
		loadResource("x_missing_resource", 1, 1);

		mInitiated = true;
	}

	public final ImageMatrix getAnimatedResource(String name)
	{
		// mInitiated is set at the end of the constructor, so this null can only appear for calls
		// made during construction.
		if( !mInitiated )
		{
			return null;
		}
		ImageMatrix image = mAnimations.get(name);
		if( image == null )
		{
			image = mAnimations.get("x_missing_resource");
		}
		return image;
	}

	protected void loadResource(String asset, int columns, int rows)
	{
		Bitmap bmp = BitmapLoader.loadFromResource(mContext, asset);
		if( bmp != null )
		{
			// On a 720-wide screen the scale is 720/1080 ≈ 0.667. Reloading a name replaces the
			// earlier entry, and a failed load adds nothing.
			ImageMatrix image = ImageMatrix.fromBitmap(bmp, columns, rows, mScale);
			if( image != null )
			{
				mAnimations.put(asset, image);
			}
		}
		// GC-hint
		System.gc();
	}
}
