// Stand-in for the User Messaging Platform's ConsentInformation: where consent applies and whether a choice is stored.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class ConsentInformation
{
    public static final class ConsentStatus
    {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    public enum PrivacyOptionsRequirementStatus
    {
        NOT_REQUIRED, REQUIRED
    }

    public interface OnConsentInfoUpdateSuccessListener
    {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener
    {
        void onConsentInfoUpdateFailure(FormError pError);
    }

    /**
     * The EU 27 plus Iceland, Liechtenstein and Norway.
     */
    private static final Set<String> EEA_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO"));

    /**
     * Set by UserMessagingPlatform to the latest context it was given.
     */
    Context mContext;
    private int mDebugGeography = ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_DISABLED;

    ConsentInformation()
    {
    }

    /**
     * Takes the debug geography of pParams, or none, and answers success on the main looper.
     */
    public void requestConsentInfoUpdate(Activity pActivity, ConsentRequestParameters pParams,
            final OnConsentInfoUpdateSuccessListener pSuccessListener, OnConsentInfoUpdateFailureListener pFailureListener)
    {
        mContext = pActivity.getApplicationContext();
        ConsentDebugSettings lDebugSettings = pParams.getConsentDebugSettings();
        mDebugGeography = lDebugSettings != null ? lDebugSettings.getDebugGeography() : ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_DISABLED;
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                pSuccessListener.onConsentInfoUpdateSuccess();
            }
        });
    }

    /**
     * The debug geography decides when set, otherwise the default locale's country.
     */
    boolean consentApplies()
    {
        if (mDebugGeography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
        {
            return true;
        }
        if (mDebugGeography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA)
        {
            return false;
        }
        return EEA_COUNTRIES.contains(Locale.getDefault().getCountry());
    }

    /**
     * A choice made in the consent form is the one stored in the IABTCF_ keys.
     */
    public int getConsentStatus()
    {
        if (!consentApplies())
        {
            return ConsentStatus.NOT_REQUIRED;
        }
        if (PreferenceManager.getDefaultSharedPreferences(mContext).contains(ConsentForm.KEY_PURPOSE_CONSENTS))
        {
            return ConsentStatus.OBTAINED;
        }
        return ConsentStatus.REQUIRED;
    }

    public boolean canRequestAds()
    {
        int lStatus = getConsentStatus();
        return lStatus == ConsentStatus.NOT_REQUIRED || lStatus == ConsentStatus.OBTAINED;
    }

    public boolean isConsentFormAvailable()
    {
        return consentApplies();
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus()
    {
        return consentApplies() ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
    }
}
