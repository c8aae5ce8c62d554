/*
 * Holds the settings for one InterstitialUnit and creates or drops it on demand. It forwards
 * readiness checks and show calls, reporting not ready, or an immediate close, when no unit
 * exists.
 */
package se.braravo.android.ads.interstitial;

import android.app.Activity;

import se.braravo.android.ads.AdRequestBuilder;
import se.braravo.android.ads.MainThreadRunner;

public class InterstitialUnitProxy {

    private Activity mActivity;
    private MainThreadRunner mMainThreadRunner;
    private String mAdMobUnitId;
    private AdRequestBuilder mAdRequestBuilder;
    private double mFirstDisplayDelay;
    private double mDisplayDelay;
    private double mHouseAdDelay;

    /**
     * Null until createUnit and again after destroyUnit.
     */
    private InterstitialUnit mInterstitialUnit = null;

    public InterstitialUnitProxy(Activity activity,
                                 MainThreadRunner mainThreadRunner,
                                 String adMobUnitId,
                                 double firstDisplayDelay,
                                 double displayDelay,
                                 double houseAdDelay,
                                 AdRequestBuilder adRequestBuilder) {

        mActivity = activity;
        mMainThreadRunner = mainThreadRunner;
        mAdMobUnitId = adMobUnitId;
        mFirstDisplayDelay = firstDisplayDelay;
        mDisplayDelay = displayDelay;
        mHouseAdDelay = houseAdDelay;
        mAdRequestBuilder = adRequestBuilder;
    }

    public void createUnit() {

        // Repeated calls keep the existing unit and its timers; the first delay becomes the unit's
        // initial display delay and the display delay its reset delay.
        if (mInterstitialUnit == null) {
            mInterstitialUnit = new InterstitialUnit(mActivity, mMainThreadRunner, mAdMobUnitId, mFirstDisplayDelay, mDisplayDelay, mHouseAdDelay, mAdRequestBuilder);
        }
    }

    public void destroyUnit() {

        // Dropping the reference discards the unit's timers and state; a later createUnit starts
        // over with the first delay.
        mInterstitialUnit = null;
    }

    public boolean isCreated() {

        return mInterstitialUnit != null;
    }

    public InterstitialUnit getUnit() {

        return mInterstitialUnit;
    }

    public boolean isReadyToShow() {

        if (mInterstitialUnit != null) {
            return mInterstitialUnit.isReadyToShow();
        }
        else {
            return false;
        }
    }

    public void show(InterstitialUnitListener presentUnitListener) {

        // A unit that isn't prepared ignores the call and never notifies the listener, unlike the
        // missing-unit case below.
        if (mInterstitialUnit != null) {

            mInterstitialUnit.show(presentUnitListener);
        }
        else {
            //just close ad unit if not created
            presentUnitListener.onInterstitialClosed();
        }
    }
}
