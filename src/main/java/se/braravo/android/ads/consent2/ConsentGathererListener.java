/*
 * Callback pair for gathering consent: updated with a validity flag, or failed.
 */
package se.braravo.android.ads.consent2;

/**
 * Result of AdManager2.openGatherConsent.
 */
public interface ConsentGathererListener
{
    void onConsentUpdated(boolean pValidConsent);

    void onFailedToUpdateConsent();
}
