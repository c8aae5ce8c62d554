// Stand-in for the Google Mobile Ads SDK's InterstitialAd: a loaded interstitial, shown as a plain full-screen dialog.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdDialog;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd
{
    private FullScreenContentCallback mFullScreenContentCallback;

    private InterstitialAd()
    {
    }

    /**
     * The result is posted to the main looper. A missing request or ad unit id fails with
     * ERROR_CODE_INVALID_REQUEST.
     */
    public static void load(Context pContext, final String pAdUnitId, final AdRequest pRequest, final InterstitialAdLoadCallback pCallback)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                if (pRequest == null || TextUtils.isEmpty(pAdUnitId))
                {
                    pCallback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Missing ad request or ad unit id"));
                }
                else
                {
                    pCallback.onAdLoaded(new InterstitialAd());
                }
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback pCallback)
    {
        mFullScreenContentCallback = pCallback;
    }

    public void show(Activity pActivity)
    {
        FullScreenAdDialog.show(pActivity, mFullScreenContentCallback, null);
    }
}
