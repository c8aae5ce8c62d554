/*
 * Decides whether ads may start now or the consent form must be shown. A counter in private shared
 * preferences limits how often a user who refused ad consent is asked again. processConsent reads
 * and updates the counter, then either asks AdManager2 to recheck consent, reports consentOK, or
 * opens the consent gatherer.
 */
package se.braravo.android.ads.consent2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import se.braravo.android.ads.AdManager2;

public class ConsentHelper
{
    public interface Listener
    {
        // we can show ads!
        public void consentOK();
        
        // we should wait a while and check consent status again later
        // unknown state, we will not know until later...
        public void consentPending();
    }
    
    private static final String SHARED_PREFERENCES_FILE = "consent_counter_file";
    
    public static void processConsent(Activity context, Listener listener)
    {
        int reaskCount = loadConsentSettings(context);
        
        if(!AdManager2.getInstance().needsToCheckConsent() && 
                !AdManager2.getInstance().needsToCollectConsent() &&
                !ConsentTools.canShowAds(context))
        {
            // consent is settled but does not allow ads, count down to asking again
            reaskCount--;
        }
        
        saveConsentSettings(context, reaskCount);
        
        if(AdManager2.getInstance().needsToCheckConsent())
        {
            AdManager2.getInstance().recheckConsent(context);
        }
        else if(!AdManager2.getInstance().needsToCollectConsent() &&
                (ConsentTools.canShowAds(context) || reaskCount >= 0))
        {
            // Example: after a refusal the counter starts at 5, so this branch is reached with 4,
            // 3, 2, 1 and 0 on the next five calls; the sixth call brings -1 and falls through to
            // the form below.
            listener.consentOK();
        }
        else
        {
            // update the consent counter to delay the next call
            saveConsentSettings(context, 5);
            // Either outcome unblocks or defers the caller: any update, with or without consent,
            // reports consentOK.
            AdManager2.getInstance().openGatherConsent(context, new ConsentGathererListener()
            {
                @Override
                public void onConsentUpdated(boolean in_hasConsent)
                {
                    listener.consentOK();
                }
                
                @Override
                public void onFailedToUpdateConsent()
                {
                    listener.consentPending();
                }
            } );
        }
    }
    
    private static int loadConsentSettings(Activity context)
    {
        // 5 is also the default when nothing has been saved yet.
        return context.getSharedPreferences(SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE).getInt("mReaskConsentCount", 5);
    }
    
    private static void saveConsentSettings(Activity context, final int in_reaskCount)
    {    
        SharedPreferences.Editor prefs = context.getSharedPreferences(SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE).edit();
        prefs.putInt("mReaskConsentCount", in_reaskCount);
        prefs.apply();
    }
}
