// Stand-in for the Google Mobile Ads SDK's AdView: a banner view whose loaded ad is a solid placeholder with the word "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout
{
    private AdSize mAdSize;
    private String mAdUnitId;
    private AdListener mAdListener;

    public AdView(Context pContext)
    {
        super(pContext);
    }

    public void setAdSize(AdSize pAdSize)
    {
        mAdSize = pAdSize;
    }

    public void setAdUnitId(String pAdUnitId)
    {
        mAdUnitId = pAdUnitId;
    }

    public void setAdListener(AdListener pAdListener)
    {
        mAdListener = pAdListener;
    }

    /**
     * The result is posted to the main looper. A view destroyed before then delivers nothing.
     */
    public void loadAd(final AdRequest pRequest)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mAdListener == null)
                {
                    return;
                }
                if (pRequest == null || TextUtils.isEmpty(mAdUnitId))
                {
                    mAdListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Missing ad request or ad unit id"));
                    return;
                }
                mAdListener.onAdLoaded();
                showPlaceholder();
            }
        });
    }

    private void showPlaceholder()
    {
        TextView lPlaceholder = new TextView(getContext());
        lPlaceholder.setText("Ad");
        lPlaceholder.setGravity(Gravity.CENTER);
        lPlaceholder.setTextColor(Color.BLACK);
        lPlaceholder.setBackgroundColor(Color.LTGRAY);
        removeAllViews();
        addView(lPlaceholder, new FrameLayout.LayoutParams(mAdSize.getWidthInPixels(getContext()), mAdSize.getHeightInPixels(getContext())));
    }

    public void pause()
    {
        // The placeholder has nothing running, so there is nothing to pause.
    }

    public void resume()
    {
        // Nothing was paused.
    }

    public void destroy()
    {
        mAdListener = null;
        removeAllViews();
    }
}
