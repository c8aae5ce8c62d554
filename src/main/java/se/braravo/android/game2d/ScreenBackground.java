package se.braravo.android.game2d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import se.braravo.android.gfx.BitmapLoader;

public class ScreenBackground {

    private Context mContext;
    private Bitmap mBitmap = null;
    private String mResourceName = null;

    // TODO: Add support for
    //
    // - Nicer loading of image. Should scale so the image fits with the aspect/ratio as close as possible.
    // - Should be able to "set" image for use in fade in/out
    // - Align id
    // - Fading
    //
    //

    public ScreenBackground(Context mContext) {
        super();
        this.mContext = mContext;
    }

    /**
     * Loading is skipped when the name matches the current one. toSize is then ignored, so a new
     * size with the same name keeps the old bitmap.
     */
    public void reload(Point toSize, String resourceName) {
        boolean sameResource = false;
        if( mResourceName != null && mResourceName.equals(resourceName) )
            sameResource = true;

        if( !sameResource ) {
            mResourceName = resourceName;
            mBitmap = BitmapLoader.loadFromResourceLow(mContext, resourceName, toSize);
        }
    }

    /**
     * Draws unscaled at the origin. Nothing is drawn until a bitmap has loaded.
     */
    public void draw(Canvas c) {
        if( mBitmap != null )
            c.drawBitmap(mBitmap, 0, 0, null);      // TODO: Position
    }
}
