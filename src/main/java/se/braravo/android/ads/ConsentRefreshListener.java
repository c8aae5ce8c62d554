/*
 * Callback pair for a consent refresh: consent held, or not held.
 */
package se.braravo.android.ads;

/**
 * Result of AdManager2.refreshConsentStatus.
 */
public interface ConsentRefreshListener
{
    void onHaveConsent(boolean pGathered);

    void onDontHaveConsent();
}
