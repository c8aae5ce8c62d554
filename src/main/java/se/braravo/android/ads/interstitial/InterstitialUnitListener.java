package se.braravo.android.ads.interstitial;

/**
 * Told when a shown interstitial, or one that could not be shown, has closed.
 */
public interface InterstitialUnitListener {

    void onInterstitialClosed();
}
