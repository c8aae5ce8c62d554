// Stand-in for the Google Mobile Ads SDK's AdRequest: a request carrying network extras, plus the load error codes.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Network extras are stored but never read here; the real SDK hands them to the matching adapter.
 */
public class AdRequest
{
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private final Map<Class<?>, Bundle> mNetworkExtras;

    private AdRequest(Map<Class<?>, Bundle> pNetworkExtras)
    {
        mNetworkExtras = pNetworkExtras;
    }

    public static class Builder
    {
        private final Map<Class<?>, Bundle> mNetworkExtras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> pAdapterClass, Bundle pExtras)
        {
            mNetworkExtras.put(pAdapterClass, pExtras);
            return this;
        }

        public AdRequest build()
        {
            return new AdRequest(new HashMap<>(mNetworkExtras));
        }
    }
}
