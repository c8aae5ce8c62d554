// Stand-in for the Google Mobile Ads SDK's InterstitialAd: a loaded interstitial, shown as a plain full-screen dialog.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdDialog;
import com.google.android.gms.ads.FullScreenContentCallback;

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
    public static void load(Context pContext, String pAdUnitId, AdRequest pRequest, InterstitialAdLoadCallback pCallback)
    {
        AdLoadCallback.postResult(pAdUnitId, pRequest, pCallback, new InterstitialAd());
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
