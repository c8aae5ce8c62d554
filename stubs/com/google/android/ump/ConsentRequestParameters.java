// Stand-in for the User Messaging Platform's ConsentRequestParameters: the optional debug settings of a consent update.
package com.google.android.ump;

/**
 * Unlike the library, the builder keeps no under-age-of-consent tag, only optional debug settings.
 */
public class ConsentRequestParameters
{
    private final ConsentDebugSettings mConsentDebugSettings;

    private ConsentRequestParameters(ConsentDebugSettings pConsentDebugSettings)
    {
        mConsentDebugSettings = pConsentDebugSettings;
    }

    ConsentDebugSettings getConsentDebugSettings()
    {
        return mConsentDebugSettings;
    }

    public static class Builder
    {
        private ConsentDebugSettings mConsentDebugSettings;

        public Builder setConsentDebugSettings(ConsentDebugSettings pConsentDebugSettings)
        {
            mConsentDebugSettings = pConsentDebugSettings;
            return this;
        }

        public ConsentRequestParameters build()
        {
            return new ConsentRequestParameters(mConsentDebugSettings);
        }
    }
}
