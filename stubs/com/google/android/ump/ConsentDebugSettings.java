// Stand-in for the User Messaging Platform's ConsentDebugSettings: a debug geography that overrides where consent applies.
package com.google.android.ump;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The debug geography here ignores the test device ids, whereas the real SDK applies it only on
 * listed test devices.
 */
public class ConsentDebugSettings
{
    public static final class DebugGeography
    {
        public static final int DEBUG_GEOGRAPHY_DISABLED = 0;
        public static final int DEBUG_GEOGRAPHY_EEA = 1;
        public static final int DEBUG_GEOGRAPHY_NOT_EEA = 2;
    }

    private final int mDebugGeography;
    private final List<String> mTestDeviceHashedIds;

    private ConsentDebugSettings(int pDebugGeography, List<String> pTestDeviceHashedIds)
    {
        mDebugGeography = pDebugGeography;
        mTestDeviceHashedIds = pTestDeviceHashedIds;
    }

    int getDebugGeography()
    {
        return mDebugGeography;
    }

    public static class Builder
    {
        private int mDebugGeography = DebugGeography.DEBUG_GEOGRAPHY_DISABLED;
        private final List<String> mTestDeviceHashedIds = new ArrayList<>();

        public Builder(Context pContext)
        {
        }

        public Builder setDebugGeography(int pDebugGeography)
        {
            mDebugGeography = pDebugGeography;
            return this;
        }

        public Builder addTestDeviceHashedId(String pHashedId)
        {
            mTestDeviceHashedIds.add(pHashedId);
            return this;
        }

        public ConsentDebugSettings build()
        {
            return new ConsentDebugSettings(mDebugGeography, new ArrayList<>(mTestDeviceHashedIds));
        }
    }
}
