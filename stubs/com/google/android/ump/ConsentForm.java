// Stand-in for the User Messaging Platform's ConsentForm: a plain dialog that stores the user's choice in the IAB TCF keys.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Arrays;

public class ConsentForm
{
    public interface OnConsentFormDismissedListener
    {
        void onConsentFormDismissed(FormError pError);
    }

    static final String KEY_PURPOSE_CONSENTS = "IABTCF_PurposeConsents";

    /**
     * The purposes of the IAB TCF 2.2.
     */
    private static final int PURPOSE_COUNT = 11;
    /**
     * Vendor strings run up to this id, Google's vendor id, the highest one read.
     */
    private static final int VENDOR_COUNT = 755;

    ConsentForm()
    {
    }

    /**
     * Either button stores the choice, which makes the status OBTAINED. The listener gets null once
     * the dialog is gone.
     */
    public void show(final Activity pActivity, final OnConsentFormDismissedListener pListener)
    {
        new AlertDialog.Builder(pActivity)
                .setMessage("Do you consent to the use of your data for personalised ads?")
                .setCancelable(false)
                .setPositiveButton("Consent", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface pDialog, int pWhich)
                    {
                        storeChoice(pActivity, true);
                    }
                })
                .setNegativeButton("Do not consent", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface pDialog, int pWhich)
                    {
                        storeChoice(pActivity, false);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface pDialog)
                    {
                        pListener.onConsentFormDismissed(null);
                    }
                })
                .show();
    }

    /**
     * Consent sets every bit to '1', refusal to '0'.
     */
    private static void storeChoice(Activity pActivity, boolean pConsent)
    {
        boolean lApplies = UserMessagingPlatform.getConsentInformation(pActivity).consentApplies();
        SharedPreferences.Editor lEditor = PreferenceManager.getDefaultSharedPreferences(pActivity).edit();
        lEditor.putInt("IABTCF_gdprApplies", lApplies ? 1 : 0);
        lEditor.putString(KEY_PURPOSE_CONSENTS, bits(PURPOSE_COUNT, pConsent));
        lEditor.putString("IABTCF_PurposeLegitimateInterests", bits(PURPOSE_COUNT, pConsent));
        lEditor.putString("IABTCF_VendorConsents", bits(VENDOR_COUNT, pConsent));
        lEditor.putString("IABTCF_VendorLegitimateInterests", bits(VENDOR_COUNT, pConsent));
        lEditor.apply();
    }

    private static String bits(int pCount, boolean pSet)
    {
        char[] lBits = new char[pCount];
        Arrays.fill(lBits, pSet ? '1' : '0');
        return new String(lBits);
    }
}
