// Stand-in for the Google Mobile Ads SDK's AdListener: banner events, each ignored unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener
{
    public void onAdClicked()
    {
    }

    public void onAdClosed()
    {
    }

    public void onAdFailedToLoad(LoadAdError pError)
    {
    }

    public void onAdImpression()
    {
    }

    public void onAdLoaded()
    {
    }

    public void onAdOpened()
    {
    }
}
