/*
 * Times and shows one interstitial ad, trying a Google Mobile Ads interstitial first and falling
 * back to a house ad of other products built by ProductManager. A caller drives it by calling
 * update with elapsed time, then polls isReadyToShow and calls show. Load callbacks, show
 * callbacks and the house-ad listener move one shared state through ReadyToLoad, Loading, Prepared
 * and Showing and back. Elapsed time is reset after each close or failed load, so each new ad
 * waits its own delay: the first delay is used once, and the reset delay after a show.
 */
package se.braravo.android.ads.interstitial;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import se.braravo.android.ads.AdDebugInfo;
import se.braravo.android.ads.AdRequestBuilder;
import se.braravo.android.ads.MainThreadRunner;
import se.braravo.android.products.ProductListListener;
import se.braravo.android.products.ProductListViewer;
import se.braravo.android.products.ProductManager;

public class InterstitialUnit {

    private Activity mActivity;
    private MainThreadRunner mMainThreadRunner;
    private InterstitialAd mInterstitialAd = null;
    private String mAdMobUnitId;
    private AdRequest mAdMobRequest;
    private double mHouseAdDelay;
    /**
     * Lower bound for both display delays, and also how far ahead of the display delay loading
     * starts.
     */
    private double mMinInterstitialInterval = 5.0;  // Min time between interstitial ads
    /**
     * update adds time to mElapsedTotal only in steps longer than this, so load checks and the
     * total advance about once per 30 units of dt.
     */
    private double mMinRefreshInterval = 30.0;  // Min time between load checks
    /**
     * Time gathered since the last step into mElapsedTotal.
     */
    private double mElapsedInterval = 0.0;
    private double mElapsedTotal = 0.0;
    /**
     * Delay before the next show; it starts as the first delay and becomes mDisplayDelayReset
     * after the first show.
     */
    private double mDisplayDelayNow;
    private double mDisplayDelayReset;
    private InterstitialShowState mShowState = InterstitialShowState.ReadyToLoad;
    /**
     * Set to false once the house-ad path is taken; it decides which kind of ad showAdMob
     * presents.
     */
    private boolean mUsingAdMob = true;
    private ProductListViewer mProductListViewer = null;
    private InterstitialUnitListener mPresentUnitListener;

    /**
     * ReadyToLoad lets update start a load, Loading blocks new loads until a callback answers,
     * Prepared allows show, and Showing lasts until the ad or dialog closes.
     */
    private enum InterstitialShowState {
        ReadyToLoad, Loading, Prepared, Showing
    }

    InterstitialUnit(Activity activity,
                     MainThreadRunner mainThreadRunner,
                     String adMobUnitId,
                     double displayDelayNow,
                     double displayDelayReset,
                     double houseAdDelay,
                     AdRequestBuilder adRequestBuilder) {
        mActivity = activity;
        mMainThreadRunner = mainThreadRunner;
        mHouseAdDelay = houseAdDelay;
        mDisplayDelayNow = displayDelayNow;
        // Both delays are clamped up to 5 so the load threshold in update, delay minus 5, is never
        // negative.
        if (mDisplayDelayNow < mMinInterstitialInterval) mDisplayDelayNow = mMinInterstitialInterval;
        mDisplayDelayReset = displayDelayReset;
        if (mDisplayDelayReset < mMinInterstitialInterval) mDisplayDelayReset = mMinInterstitialInterval;
        mAdMobUnitId = adMobUnitId;
        // With no builder the request stays null and every load goes straight to the house ad.
        if (adRequestBuilder != null) mAdMobRequest = adRequestBuilder.build();

        mProductManager = new ProductManager(mActivity);
    }

    /**
     * Replaces the request used by later loads; a null builder keeps the current one.
     */
    public void buildNewRequest(AdRequestBuilder adRequestBuilder) {
        if (adRequestBuilder != null) mAdMobRequest = adRequestBuilder.build();
    }

    public void update(double dt) {

        mElapsedInterval += dt;
        // Example with dt 1 and a delay of 60: the first step comes at about interval 31 (total
        // 31, not over 55), the second at total about 62, which passes 55 and starts loading;
        // isReadyToShow then sees 62 >= 60.
        if (mElapsedInterval > mMinRefreshInterval) {

            mElapsedTotal += mElapsedInterval;
            mElapsedInterval = 0;

            // Loads start only from ReadyToLoad, so an ad already loading, prepared or showing is
            // never replaced.
            if (mShowState == InterstitialShowState.ReadyToLoad
                    && mElapsedTotal > (mDisplayDelayNow - mMinInterstitialInterval)) {
                loadAdMobAd();
            }
        }
    }

    private void loadAdMobAd() {

        if (mAdMobRequest != null) {
            mUsingAdMob = true;
            // State is set before posting so further update calls don't start a second load while
            // this one is pending.
            mShowState = InterstitialShowState.Loading;
            try {
                // The load is posted to the UI thread through MainThreadRunner; its result arrives
                // in mAdLoadCallback.
                mMainThreadRunner.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            InterstitialAd.load (mActivity, mAdMobUnitId, mAdMobRequest, mAdLoadCallback);
                        } catch (Exception e) { }
                    }
                });
            }
            catch (Exception e) { }
        }
        else {
            loadHouseAd();
        }
    }

    /**
     * Both the elapsed delay and a loaded AdMob ad, or a prepared house ad, are required.
     */
    protected boolean isReadyToShow() {

        // mElapsedTotal grows only in update steps, so readiness can trail the real elapsed time
        // by up to one refresh interval.
        if (mElapsedTotal >= mDisplayDelayNow) {
            return isAdMobReady();
        }
        else {
            return false;
        }
    }

    private boolean isAdMobReady() {
        // A house ad counts as ready without an AdMob ad object, because mUsingAdMob is false on
        // that path.
        return mShowState == InterstitialShowState.Prepared && (mInterstitialAd != null || !mUsingAdMob);
    }

    protected void show(InterstitialUnitListener presentUnitListener) {

        // show does nothing unless an ad is prepared, and in that case the listener is not called,
        // so callers should check isReadyToShow first.
        if (mShowState == InterstitialShowState.Prepared) {
            showAdMob(presentUnitListener);
            // After the first show, later ads wait the reset delay instead of the first delay.
            mDisplayDelayNow = mDisplayDelayReset;
        }
    }

    private void showAdMob(final InterstitialUnitListener presentUnitListener) {

        if (mShowState == InterstitialShowState.Prepared
                && (mInterstitialAd != null || !mUsingAdMob)) {

            // Moving to Showing at once stops update and a second show from acting until a close
            // callback resets the state.
            mShowState = InterstitialShowState.Showing;
            try {
                mPresentUnitListener = presentUnitListener;
                // The callback is attached before the show is posted so dismissal and failure
                // reach mFullScreenContentCallback.
                if (mUsingAdMob) mInterstitialAd.setFullScreenContentCallback(mFullScreenContentCallback);
                mMainThreadRunner.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mUsingAdMob) {
                            mInterstitialAd.show(mActivity);
                        }
                        else {
                            // If the house viewer is missing or its show returns false, the unit
                            // goes back to ReadyToLoad and reports the ad closed right away.
                            if (mProductListViewer != null) {
                                if (!mProductListViewer.show()) {
                                    mShowState = InterstitialShowState.ReadyToLoad;
                                    mPresentUnitListener.onInterstitialClosed();
                                }
                            }
                            else {
                                mShowState = InterstitialShowState.ReadyToLoad;
                                mPresentUnitListener.onInterstitialClosed();
                            }
                        }
                    }
                });
            }
            catch (Exception e) {
                // An exception while setting up clears the AdMob ad and lets update load again;
                // the listener is not called here.
                mInterstitialAd = null;
                mShowState = InterstitialShowState.ReadyToLoad;
            }
        }
    }

    /**
     * Marks the house path and prepares the product viewer on a new background thread;
     * mHomeAdListener.dialogPrepared later moves the state to Prepared.
     */
    private void loadHouseAd() {

        mUsingAdMob = false;
        mShowState = InterstitialShowState.Loading;

        try {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    mProductListViewer = mProductManager.getOtherProductsAd(mHomeAdListener);
                    mProductListViewer.prepare();
                }
            }).start();
        }
        catch (Exception e) { }
    }

    /**
     * Receives the result of the load posted by loadAdMobAd.
     */
    private InterstitialAdLoadCallback mAdLoadCallback = new InterstitialAdLoadCallback() {
        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
            // The mInterstitialAd reference will be null until
            // an ad is loaded.
            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Loaded interstitial ad unit");
            mInterstitialAd = interstitialAd;
            mShowState = InterstitialShowState.Prepared;
        }
        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            // Handle the error
            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Failed to load interstitial ad unit: " + adError.toString());
            // No fill falls back to the house ad without resetting time; every other error resets
            // both timers and returns to ReadyToLoad, so a new load waits the delay again.
            if (adError.getCode() == AdRequest.ERROR_CODE_NO_FILL) {

                loadHouseAd();
            }
            else if (adError.getCode() == AdRequest.ERROR_CODE_NETWORK_ERROR) {

                mElapsedTotal = 0.0;
                mElapsedInterval = 0.0;
                mShowState = InterstitialShowState.ReadyToLoad;
            }
            else {

                mElapsedTotal = 0.0;
                mElapsedInterval = 0.0;
                mShowState = InterstitialShowState.ReadyToLoad;
            }
        }
    };

    /**
     * Attached to the AdMob ad in showAdMob; both dismissal and a failed show clear the ad, reset
     * the timers and tell the listener the interstitial closed.
     */
    private FullScreenContentCallback mFullScreenContentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdClicked() {
            // Called when a click is recorded for an ad.
            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Interstitial ad clicked.");
        }
        @Override
        public void onAdDismissedFullScreenContent() {
            // Called when ad is dismissed.
            // Set the ad reference to null so you don't show the ad a second time.
            mInterstitialAd = null;
            mShowState = InterstitialShowState.ReadyToLoad;
            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Interstitial ad closed.");
            // mPresentUnitListener is set in showAdMob before this callback is attached, so it
            // already holds the listener passed to show.
            mPresentUnitListener.onInterstitialClosed();
            mElapsedTotal = 0.0;  //reset delay
            mElapsedInterval = 0.0;
        }
        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // Called when ad fails to show.
            mInterstitialAd = null;
            mShowState = InterstitialShowState.ReadyToLoad;
            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Failed to show interstitial full screen " + adError.toString());
            mPresentUnitListener.onInterstitialClosed();
            mElapsedTotal = 0.0;  //reset delay
            mElapsedInterval = 0.0;
        }
        @Override
        public void onAdImpression() {
            // Called when an impression is recorded for an ad.
            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Interstitial impression.");
        }
        @Override
        public void onAdShowedFullScreenContent() {
            // Called when ad is shown.
            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Interstitial is showed.");
        }
    };
    
    private ProductManager mProductManager;
    /**
     * Receives events from the house-ad viewer built in loadHouseAd.
     */
    private ProductListListener mHomeAdListener = new ProductListListener() {
        @Override
        public void dialogPrepared() {

            mShowState = InterstitialShowState.Prepared;
        }
        @Override
        public void dialogClosed() {

            // Clearing the viewer and both timers starts the next wait from zero; the null check
            // skips notification when no show has set a listener.
            mProductListViewer = null;
            mShowState = InterstitialShowState.ReadyToLoad;
            mElapsedTotal = 0.0;  //reset delay
            mElapsedInterval = 0.0;
            if (mPresentUnitListener != null) {
                mPresentUnitListener.onInterstitialClosed();
            }
        }
    };
}
