// Stand-in for the User Messaging Platform's UserMessagingPlatform: the shared consent information and the consent forms.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform
{
    public interface OnConsentFormLoadSuccessListener
    {
        void onConsentFormLoadSuccess(ConsentForm pConsentForm);
    }

    public interface OnConsentFormLoadFailureListener
    {
        void onConsentFormLoadFailure(FormError pError);
    }

    private static ConsentInformation mConsentInformation;

    public static ConsentInformation getConsentInformation(Context pContext)
    {
        if (mConsentInformation == null)
        {
            mConsentInformation = new ConsentInformation();
        }
        mConsentInformation.mContext = pContext.getApplicationContext();
        return mConsentInformation;
    }

    /**
     * Shows the form only while the status is REQUIRED. Otherwise the listener gets null on the
     * main looper without a form.
     */
    public static void loadAndShowConsentFormIfRequired(Activity pActivity, final ConsentForm.OnConsentFormDismissedListener pListener)
    {
        if (getConsentInformation(pActivity).getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED)
        {
            new ConsentForm().show(pActivity, pListener);
        }
        else
        {
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    pListener.onConsentFormDismissed(null);
                }
            });
        }
    }

    /**
     * The form is always available, so the success listener gets it on the main looper.
     */
    public static void loadConsentForm(Context pContext, final OnConsentFormLoadSuccessListener pSuccessListener, OnConsentFormLoadFailureListener pFailureListener)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                pSuccessListener.onConsentFormLoadSuccess(new ConsentForm());
            }
        });
    }

    public static void showPrivacyOptionsForm(Activity pActivity, ConsentForm.OnConsentFormDismissedListener pListener)
    {
        new ConsentForm().show(pActivity, pListener);
    }
}
