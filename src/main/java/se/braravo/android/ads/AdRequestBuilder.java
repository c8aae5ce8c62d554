/*
 * Builds AdMob ad requests, optionally restricted to non-personalized ads, and holds test settings
 * that register test device ids and supply test ad unit ids for AdManager2.
 */
package se.braravo.android.ads;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.ArrayList;
import java.util.List;

public class AdRequestBuilder
{
    private boolean mRestrictToNonPersonalizedAds;

    public AdRequestBuilder(boolean pRestrictToNonPersonalizedAds)
    {
        mRestrictToNonPersonalizedAds = pRestrictToNonPersonalizedAds;
    }

    public void setRestrictToNonPersonalizedAds(boolean pRestrictToNonPersonalizedAds)
    {
        this.mRestrictToNonPersonalizedAds = pRestrictToNonPersonalizedAds;
    }

    /**
     * When restricted, the request carries an extras bundle for the AdMob adapter with npa set to
     * 1; otherwise it builds a plain request.
     */
    public AdRequest build()
    {
        if (mRestrictToNonPersonalizedAds)
        {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            return new AdRequest
                    .Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        else
        {
            return new AdRequest.Builder().build();
        }
    }

    /**
     * Used by AdManager2 in place of live ids: its test ad unit ids replace the ones passed to the
     * create methods.
     */
    public static class TestSettings
    {
        public boolean inEU;
        public String bannerTestID = "ca-app-pub-3940256099942544/6300978111"; // Generic test ad unit id.
        public String interstitialTestID = "ca-app-pub-3940256099942544/1033173712"; // Generic test ad unit id.
        public String rewardedTestID = "ca-app-pub-3940256099942544/5224354917"; // Generic test ad unit id.
        public List<String> mTestDeviceIds;

        public TestSettings(boolean pInEU)
        {
            mTestDeviceIds = new ArrayList<>();
            mTestDeviceIds.add("5A56A763C430A8B469432869E304586D");
            mTestDeviceIds.add("9DADE9C606DDD03727D247ECED281D43");

            inEU = pInEU;
        }

        /**
         * Registers the test device list globally with MobileAds; AdManager2 calls it before the
         * consent check.
         */
        public void activateTestConfiguration()
        {
            MobileAds.setRequestConfiguration(
                    new RequestConfiguration
                            .Builder()
                            .setTestDeviceIds(mTestDeviceIds)
                            .build()
            );
        }
    }
}
