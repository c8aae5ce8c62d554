// Stand-in for the Google Mobile Ads SDK's OnInitializationCompleteListener: told when MobileAds.initialize completes.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener
{
    void onInitializationComplete(InitializationStatus pStatus);
}
