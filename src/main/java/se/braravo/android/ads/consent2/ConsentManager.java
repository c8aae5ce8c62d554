/*
 * Wraps the User Messaging Platform ConsentInformation in a process-wide singleton. checkConsent
 * requests an update of the consent status, gatherConsent shows a consent form, and
 * showPrivacyForm opens the privacy options form. Checking and gathering both turn the resulting
 * ConsentStatus into the same pair of flags for a listener, (mustShowConsentGatherer,
 * mustShowRewarded). setAsDebug stores settings that checkConsent attaches to its request, so it
 * has to run before the check for a test geography to apply. gatherConsent branches on the status
 * left by the latest check.
 */
package se.braravo.android.ads.consent2;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import se.braravo.android.ads.AdRequestBuilder;

public class ConsentManager
{
    /**
     * Receives the result of checkConsent; consentUpdateFailed gets the FormError from the
     * info-update request.
     */
    public interface OnConsentCheckedListener
    {
        void consentUpdated(final boolean in_mustShowConsentGatherer, final boolean in_mustShowRewarded);
        
        void consentUpdateFailed(final FormError error);
    }
    
    /**
     * Receives the result of gatherConsent, with the flags meaning the same as in
     * OnConsentCheckedListener.
     */
    public interface OnConsentGatheredListener
    {
        void consentUpdated(final boolean in_mustShowConsentGatherer, final boolean in_mustShowRewarded);
        
        void consentGatherFailed(final FormError error);
    }
    
    /**
     * Created by the first getInstance call; contexts passed in later calls are ignored.
     */
    private static ConsentManager mInstance;
    
    // the debug settings used to test consent gathering, null when not debugging
    private ConsentDebugSettings mDebugSettings = null;
    
    /**
     * Shared by every method; both status switches read its consent status.
     */
    private final ConsentInformation mConsentInformation;
    
    private ConsentManager(final Context context)
    {
        mConsentInformation = UserMessagingPlatform.getConsentInformation(context);
    }
    
    public static ConsentManager getInstance(final Context in_context)
    {
        if(mInstance == null) mInstance = new ConsentManager(in_context);
        return mInstance;
    }
    
    public boolean canRequestAds()
    {
        return mConsentInformation.canRequestAds();
    }
    
    public boolean isPrivacyOptionsRequired()
    {
        // NOT_REQUIRED and UNKNOWN both return false.
        return mConsentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }
    
    /**
     * Forces the EEA or non-EEA geography from in_testSettings.inEU and registers each hashed test
     * device id; the settings only take effect in checkConsent calls made afterwards.
     */
    public void setAsDebug(final Activity in_activity, final AdRequestBuilder.TestSettings in_testSettings)
    {
        ConsentDebugSettings.Builder builder = new ConsentDebugSettings.Builder( in_activity );
        if( in_testSettings.inEU ) builder.setDebugGeography( ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA );
        else builder.setDebugGeography( ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA );
        for(int i = 0; i < in_testSettings.mTestDeviceIds.size(); i++)
            builder.addTestDeviceHashedId( in_testSettings.mTestDeviceIds.get(i) );
        mDebugSettings = builder.build();
    }
    
    public void checkConsent(Activity in_activity, final OnConsentCheckedListener in_onConsentCheckedListener)
    {
        ConsentRequestParameters params;
        ConsentRequestParameters.Builder builder = new ConsentRequestParameters.Builder();
        
        // Without setAsDebug the request carries no debug settings.
        if(mDebugSettings != null) builder.setConsentDebugSettings(mDebugSettings);
        
        params = builder.build();
        
        // Request an update to the consent information.
        mConsentInformation.requestConsentInfoUpdate(
                in_activity,
                params,
                () -> {
                    // NOT_REQUIRED gives (false, false), REQUIRED and UNKNOWN give (true, false),
                    // and only OBTAINED gives (true, true), allowing rewarded ads. A status
                    // outside these four calls no listener method.
                    switch(mConsentInformation.getConsentStatus())
                    {
                        case ConsentInformation.ConsentStatus.NOT_REQUIRED:
                            // no gather or rewarded ads
                            in_onConsentCheckedListener.consentUpdated(false, false);
                            break;
                            
                        case ConsentInformation.ConsentStatus.REQUIRED:
                            in_onConsentCheckedListener.consentUpdated(true, false);
                            break;
                            
                        case ConsentInformation.ConsentStatus.OBTAINED:
                            in_onConsentCheckedListener.consentUpdated(true, true);
                            break;
                            
                        case ConsentInformation.ConsentStatus.UNKNOWN:
                            in_onConsentCheckedListener.consentUpdated(true, false);
                            break;
                    }
                    
                },
                formError -> {
                    // Consent gathering failed.
                    in_onConsentCheckedListener.consentUpdateFailed(formError);
                });
    }
    
    public void gatherConsent(Activity in_activity, final OnConsentGatheredListener in_onConsentGatheredListener)
    {
        // While consent is still required, the UMP call itself decides whether to load and show
        // the form. Otherwise an available form is loaded and shown explicitly, even when the
        // status is OBTAINED or NOT_REQUIRED. If neither applies, no listener method is called.
        if(mConsentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED)
        {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(in_activity, formError -> {
                // Consent has being gathered.
                if(formError == null)
                {
                    // Same status mapping as in checkConsent.
                    switch(mConsentInformation.getConsentStatus())
                    {
                        case ConsentInformation.ConsentStatus.NOT_REQUIRED:
                            // no gather or rewarded ads
                            in_onConsentGatheredListener.consentUpdated(false, false);
                            break;
                            
                        case ConsentInformation.ConsentStatus.REQUIRED:
                            in_onConsentGatheredListener.consentUpdated(true, false);
                            break;
                            
                        case ConsentInformation.ConsentStatus.OBTAINED:
                            in_onConsentGatheredListener.consentUpdated(true, true);
                            break;
                            
                        case ConsentInformation.ConsentStatus.UNKNOWN:
                            in_onConsentGatheredListener.consentUpdated(true, false);
                            break;
                    }
                }
                
                // Consent gathering failed.
                else
                {
                    in_onConsentGatheredListener.consentGatherFailed(formError);
                }
            });
        }
        else if(mConsentInformation.isConsentFormAvailable())
        {
            // Loads the form first and then shows it; a load failure reaches consentGatherFailed
            // through the failure listener below.
            UserMessagingPlatform.loadConsentForm(
                    in_activity,
                    new UserMessagingPlatform.OnConsentFormLoadSuccessListener()
                    {
                        @Override
                        public void onConsentFormLoadSuccess(ConsentForm in_consentForm)
                        {
                            in_consentForm.show(in_activity, formError -> {
                                // Consent has being gathered.
                                if(formError == null)
                                {
                                    // Same status mapping as in checkConsent.
                                    switch(mConsentInformation.getConsentStatus())
                                    {
                                        case ConsentInformation.ConsentStatus.NOT_REQUIRED:
                                            // no gather or rewarded ads
                                            in_onConsentGatheredListener.consentUpdated(false, false);
                                            break;
                                            
                                        case ConsentInformation.ConsentStatus.REQUIRED:
                                            in_onConsentGatheredListener.consentUpdated(true, false);
                                            break;
                                            
                                        case ConsentInformation.ConsentStatus.OBTAINED:
                                            in_onConsentGatheredListener.consentUpdated(true, true);
                                            break;
                                            
                                        case ConsentInformation.ConsentStatus.UNKNOWN:
                                            in_onConsentGatheredListener.consentUpdated(true, false);
                                            break;
                                    }
                                }
                                
                                // Consent gathering failed.
                                else
                                {
                                    in_onConsentGatheredListener.consentGatherFailed(formError);
                                }
                            });
                        }
                    },
                    new UserMessagingPlatform.OnConsentFormLoadFailureListener()
                    {
                        @Override
                        public void onConsentFormLoadFailure(final FormError error)
                        {
                            in_onConsentGatheredListener.consentGatherFailed(error);
                        }
                    });
        }
    }
    
    /**
     * The dismissal callback, including any FormError, is ignored, so the caller gets no result.
     */
    public void showPrivacyForm(Activity in_activity)
    {
        UserMessagingPlatform.showPrivacyOptionsForm(in_activity, new ConsentForm.OnConsentFormDismissedListener()
        {
            @Override
            public void onConsentFormDismissed(FormError formError)
            {
            }
        });
    }
}
