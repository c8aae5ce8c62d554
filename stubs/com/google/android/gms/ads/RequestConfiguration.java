// Stand-in for the Google Mobile Ads SDK's RequestConfiguration: the global settings for ad requests, here the test device ids.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class RequestConfiguration
{
    private final List<String> mTestDeviceIds;

    private RequestConfiguration(List<String> pTestDeviceIds)
    {
        mTestDeviceIds = pTestDeviceIds;
    }

    public static class Builder
    {
        private List<String> mTestDeviceIds = new ArrayList<>();

        public Builder setTestDeviceIds(List<String> pTestDeviceIds)
        {
            mTestDeviceIds = new ArrayList<>(pTestDeviceIds);
            return this;
        }

        public RequestConfiguration build()
        {
            return new RequestConfiguration(mTestDeviceIds);
        }
    }
}
