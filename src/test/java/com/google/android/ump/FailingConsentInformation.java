package com.google.android.ump;

import android.app.Activity;

/**
 * Test helper: consent information whose update fails, as on a network error, while mFail is set.
 */
public class FailingConsentInformation extends ConsentInformation
{
    public boolean mFail = true;

    @Override
    public void requestConsentInfoUpdate(Activity pActivity, ConsentRequestParameters pParams,
            OnConsentInfoUpdateSuccessListener pSuccessListener, OnConsentInfoUpdateFailureListener pFailureListener)
    {
        if (mFail)
        {
            pFailureListener.onConsentInfoUpdateFailure(new FormError(2, "network error"));
        }
        else
        {
            super.requestConsentInfoUpdate(pActivity, pParams, pSuccessListener, pFailureListener);
        }
    }
}
