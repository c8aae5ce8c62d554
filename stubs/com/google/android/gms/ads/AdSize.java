// Stand-in for the Google Mobile Ads SDK's AdSize: a banner size in dp, converted to pixels by display density.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize
{
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);

    private final int mWidth;
    private final int mHeight;

    public AdSize(int pWidth, int pHeight)
    {
        mWidth = pWidth;
        mHeight = pHeight;
    }

    public int getWidthInPixels(Context pContext)
    {
        return Math.round(mWidth * pContext.getResources().getDisplayMetrics().density);
    }

    public int getHeightInPixels(Context pContext)
    {
        return Math.round(mHeight * pContext.getResources().getDisplayMetrics().density);
    }
}
