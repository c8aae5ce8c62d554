// Stand-in for the Google Mobile Ads SDK's AdLoadCallback: the result of a full-screen ad load.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public abstract class AdLoadCallback<AdT>
{
    public void onAdLoaded(AdT pAd)
    {
    }

    public void onAdFailedToLoad(LoadAdError pError)
    {
    }

    /**
     * Posts the result of a load to the main looper: pAd, or ERROR_CODE_INVALID_REQUEST when the
     * request or the ad unit id is missing.
     */
    public static <AdT> void postResult(final String pAdUnitId, final AdRequest pRequest, final AdLoadCallback<AdT> pCallback, final AdT pAd)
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
                    pCallback.onAdLoaded(pAd);
                }
            }
        });
    }
}
