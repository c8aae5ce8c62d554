// Stand-in for the Google Mobile Ads SDK's MobileAds: initialization and the global request configuration.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.Map;

public class MobileAds
{
    private static RequestConfiguration mRequestConfiguration;

    /**
     * No mediation adapters exist, so the listener is answered, on the main looper, with an empty
     * adapter map.
     */
    public static void initialize(Context pContext, final OnInitializationCompleteListener pListener)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                pListener.onInitializationComplete(new InitializationStatus()
                {
                    @Override
                    public Map<String, AdapterStatus> getAdapterStatusMap()
                    {
                        return Collections.emptyMap();
                    }
                });
            }
        });
    }

    public static void setRequestConfiguration(RequestConfiguration pRequestConfiguration)
    {
        mRequestConfiguration = pRequestConfiguration;
    }
}
