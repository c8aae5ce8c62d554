package se.braravo.android.ads;

/**
 * Told by AdFallbackView when a house ad has been put in place.
 */
public interface AdFallbackListener
{
    void fallbackAdLoaded();
}
