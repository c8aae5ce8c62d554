// Stand-in for the Google Mobile Ads SDK's AdapterStatus: the initialization state of one mediation adapter.
package com.google.android.gms.ads.initialization;

public interface AdapterStatus
{
    enum State
    {
        NOT_READY, READY
    }

    String getDescription();

    State getInitializationState();
}
