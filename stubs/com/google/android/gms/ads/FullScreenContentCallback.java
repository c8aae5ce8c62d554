// Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback: full-screen ad events, each ignored unless overridden.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback
{
    public void onAdClicked()
    {
    }

    public void onAdDismissedFullScreenContent()
    {
    }

    public void onAdFailedToShowFullScreenContent(AdError pError)
    {
    }

    public void onAdImpression()
    {
    }

    public void onAdShowedFullScreenContent()
    {
    }
}
