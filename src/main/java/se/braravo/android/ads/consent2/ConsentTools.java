/*
 * Reads the IAB TCF values that a consent platform stores in the default shared preferences and
 * checks them against fixed purpose and vendor ids. Each consent string holds one '0' or '1'
 * character per id, with id n at position n - 1, which is what hasAttribute tests. canShowAds
 * combines those tests for vendor 755 and a set of purposes.
 */
package se.braravo.android.ads.consent2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ConsentTools
{
    public static boolean inEAA(final Context in_context)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(in_context);
        
        int status;
        // Values other than 1, including the default 0 for a missing key, count as not applicable.
        status = sharedPreferences.getInt("IABTCF_gdprApplies", 0);
        return (status == 1);
    }
    
    public static boolean canShowAds(final Context in_context)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(in_context);
        
        String purposeConsent = sharedPreferences.getString("IABTCF_PurposeConsents", "");
        String vendorConsent = sharedPreferences.getString("IABTCF_VendorConsents", "");
        String vendorLI = sharedPreferences.getString("IABTCF_VendorLegitimateInterests", "");
        String purposeLI = sharedPreferences.getString("IABTCF_PurposeLegitimateInterests", "");
        
        // Google's IAB vendor ID = 755
        boolean googleId_CONSENT = hasAttribute(vendorConsent, 755);
        boolean googleId_LI = hasAttribute(vendorLI, 755);
        
        // Purpose IDs
        int[] ids_CONSENT = { 1 };
        // Purpose 1 needs explicit consent; purposes 2, 7, 9 and 10 may rely on legitimate
        // interest instead.
        int[] ids_LI = { 2, 7, 9, 10 };
        
        return (hasConsentFor(ids_CONSENT, purposeConsent, googleId_CONSENT)
                && hasConsentOrLegitimateInterestFor(ids_LI, purposeConsent,
                        purposeLI, googleId_CONSENT, googleId_LI));
    }
    
    private static boolean hasAttribute(String input, int index)
    {
        // Example: hasAttribute("0101", 2) checks charAt(1), which is '1', so it returns true; a
        // string shorter than index returns false instead of throwing.
        return input.length() >= index && input.charAt(index - 1) == '1';
    }
    
    // Check if consent has been given for a list of PurposeIDs.
    private static boolean hasConsentFor(int[] purposeIds, String purposeConsent,
            boolean vendorConsent)
    {
        boolean hasConsent = true;
        for(int i = 0; i < purposeIds.length; i++)
        {
            if(!hasAttribute(purposeConsent, purposeIds[i]))
            {
                hasConsent = false;
            }
        }
        return hasConsent && vendorConsent;
    }
    
    // Check if consent has been given or a legitimate interest is established
    // for a list of PurposeIDs.
    private static boolean hasConsentOrLegitimateInterestFor(int[] purposeIds,
            String purposeConsent, String purposeLI, boolean vendorConsent,
            boolean vendorLI)
    {
        boolean hasConsentOrLegitimateInterest = true;
        for(int i = 0; i < purposeIds.length; i++)
        {
            // A purpose passes either through its legitimate-interest bit with vendor legitimate
            // interest or through its consent bit with vendor consent; a single failing purpose
            // makes the whole result false.
            if(!(hasAttribute(purposeLI, purposeIds[i]) && vendorLI) &&
                    !(hasAttribute(purposeConsent, purposeIds[i]) && vendorConsent))
            {
                hasConsentOrLegitimateInterest = false;
            }
        }
        return hasConsentOrLegitimateInterest && vendorConsent;
    }
}
