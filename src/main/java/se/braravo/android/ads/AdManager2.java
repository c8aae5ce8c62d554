/*
 * Coordinates AdMob banner, interstitial and rewarded ad units around a consent check and a
 * periodic refresh timer. initialize stores the settings and starts a consent check through
 * ConsentManager. A successful check calls lateInit, which initializes MobileAds only when consent
 * allows, then creates units for every proxy registered so far and pushes a fresh AdRequestBuilder
 * to them. Proxies created later get their unit at once if the manager is already initialized.
 * resume starts a background looper thread whose handler calls refresh every 15 seconds with the
 * elapsed time, and pause stops it; destroy resets the flags so initialize can run again.
 */
package se.braravo.android.ads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.ump.FormError;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Vector;

import se.braravo.android.ads.banner.AdUnit;
import se.braravo.android.ads.banner.BannerUnitProxy;
import se.braravo.android.ads.consent2.ConsentGathererListener;
import se.braravo.android.ads.consent2.ConsentManager;
import se.braravo.android.ads.consent2.ConsentTools;
import se.braravo.android.ads.interstitial.InterstitialUnitProxy;
import se.braravo.android.ads.rewarded.RewardedUnitLoadListener;
import se.braravo.android.ads.rewarded.RewardedUnitProxy;

public class AdManager2 implements MainThreadRunner
{
    /**
     * Shared instance handed out by getInstance; createInstance never touches it, so managers made
     * there keep separate state.
     */
    private static AdManager2 mInstance;

    /**
     * SharedPreferences file holding the consent re-ask counter under the key reaskConsentCount.
     */
    private static final String CONSENT_COUNTER_FILE = "PRIVATE_CONSENT_COUNT";
    /**
     * The create methods add proxies here and nothing in this class removes them; disableAds and
     * destroy only drop units, so enableAds or a new init can recreate units for the same proxies.
     */
    private Vector<BannerUnitProxy> mAdUnits = new Vector<>();
    private Vector<InterstitialUnitProxy> mInterstitials = new Vector<>();
    private Vector<RewardedUnitProxy> mRewardedAds = new Vector<>();
    private Activity mActivity = null;
    private Handler mMainThreadHandler = null;
    /**
     * Gates unit updates in refresh, activateUnit and deactivateUnit, and decides whether
     * disableAds or enableAds has anything to do.
     */
    private boolean mAdsEnabled = false;
    /**
     * Starts true so a refresh tick does nothing before initialize clears it; destroy sets it
     * again, which ends the timer chain.
     */
    private boolean mDestroyed = true;
    private boolean mAppHasPurchasedOption;
    /**
     * Set only by lateInit after MobileAds.initialize is called; units are created and touched
     * only while it is true.
     */
    private boolean mInitialized = false;

    private String mAdMobAppId = null;
    private String mAdMobPublisherId = null;

    /**
     * Consent flags written by the consent callbacks and read by lateInit, needsToCheckConsent and
     * needsToCollectConsent.
     */
    private boolean mNeedsConsent = false;
    private boolean mHasConsent = false;
    private boolean mConsentStatusChecked = false;
    private boolean mFailedToCheckConsent = false;

    /**
     * Null until a consent callback succeeds, so proxies created before that receive null;
     * rebuildAdRequests later hands the new builder to every created unit.
     */
    private AdRequestBuilder mAdRequestBuilder = null;
    /**
     * True from initialize until lateInit succeeds or destroy runs; while set, a second initialize
     * call is ignored.
     */
    private boolean mInitStarted = false;
    private AdRequestBuilder.TestSettings mTestSettings;

    private static final int TIMER_MESSAGE = 202;
    /**
     * Refresh period in milliseconds; refresh receives roughly 15 seconds as its delta.
     */
    private static final long TIMER_MESSAGE_INTERVAL = 15000;

    private long mCurrentTime;
    private long mPrevTime;
    private RefreshThread mRefreshThread;
    /**
     * Volatile because the refresh thread writes it and the helper thread in resume polls it.
     */
    private volatile Handler mRefreshHandler;

    /**
     * Runs on the refresh thread, so refresh and every unit update happen off the main thread; it
     * reaches the manager only through a weak reference and posts no further tick once that is
     * cleared or the manager is destroyed.
     */
    private static class RefreshHandler extends Handler
    {
        WeakReference<AdManager2> mAdManager2;

        public RefreshHandler(AdManager2 pAm)
        {
            mAdManager2 = new WeakReference<>(pAm);
        }

        public void handleMessage(Message lMsg)
        {
            switch (lMsg.what)
            {
                case TIMER_MESSAGE:
                    try
                    {
                        // Drops any other pending tick so only one timer chain stays alive even if
                        // several ticks were queued.
                        removeMessages(TIMER_MESSAGE);
                        AdManager2 lAM2 = mAdManager2.get();
                        if (lAM2 != null)
                        {
                            if (!lAM2.mDestroyed)
                            {
                                lAM2.refresh();
                                sendEmptyMessageDelayed(TIMER_MESSAGE, TIMER_MESSAGE_INTERVAL);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // After an exception the next tick is scheduled without checking
                        // mDestroyed, so a throwing refresh does not end the loop.
                        sendEmptyMessageDelayed(TIMER_MESSAGE, TIMER_MESSAGE_INTERVAL);
                    }
                    break;
            }
        }
    }

    /**
     * Owns a looper on its own thread; RefreshHandler is created inside run so its messages are
     * handled on this thread.
     */
    private class RefreshThread extends Thread
    {
        private Looper mMyLooper;
        private AdManager2 mAdManager2;

        public RefreshThread(AdManager2 pAdManager2)
        {
            mAdManager2 = pAdManager2;
        }

        public void run()
        {
            // prepare must come before the handler is created, otherwise the handler constructor
            // has no looper to bind to.
            Looper.prepare();

            mMyLooper = Looper.myLooper();
            // Publishing the handler is the signal the helper thread in resume waits for before
            // scheduling the first tick.
            mRefreshHandler = new RefreshHandler(mAdManager2);

            // Blocks here handling ticks until stopLooping quits the looper.
            Looper.loop();
        }

        /**
         * Does nothing if run has not yet stored the looper.
         */
        public void stopLooping()
        {
            if (mMyLooper != null)
            {
                mMyLooper.quit();
            }
        }
    }

    private AdManager2()
    {
        // Seeds mCurrentTime so the first elapsed time is measured from construction.
        getElapsedTime();
    }

    /**
     * Synchronized so concurrent first callers all receive the same lazily created manager.
     */
    public static synchronized AdManager2 getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new AdManager2();
        }
        return mInstance;
    }

    public static AdManager2 createInstance()
    {
        return new AdManager2();
    }

    @Override
    public void runOnUiThread(Runnable r)
    {
        if (Looper.getMainLooper().getThread() == Thread.currentThread())
        {
            r.run();
        }
        else
        {
            if (mMainThreadHandler != null)
            {
                mMainThreadHandler.post(r);
            }
            else
            {
                Handler lHandler = new Handler(Looper.getMainLooper());
                lHandler.post(r);
            }
        }
    }

    public boolean isInitialized()
    {
        return mInitialized;
    }

    public void initialize(Activity pActivity, String pAdMobAppId, String pAdMobPublisherId, boolean pAdsEnabled, boolean pAppHasPurchasedOption)
    {
        initialize(pActivity, pAdMobAppId, pAdMobPublisherId, pAdsEnabled, pAppHasPurchasedOption, null, false);
    }

    /**
     * Initialize the ad manager and start checking ad consent. <br/>
     *
     * @param pActivity A host activity.
     * @param pAdMobAppId The AdMob app id.
     * @param pAdMobPublisherId The AdMob publisher id.
     * @param pAdsEnabled If ads are allowed to be displayed.
     * @param pAppHasPurchasedOption If the user has paid for this feature.
     * @param pTestSettings Test settings to use, or null for live ads.
     * @param pShowDebugInfo If debug info is to be printed.
     */
    public void initialize(Activity pActivity, String pAdMobAppId, String pAdMobPublisherId, boolean pAdsEnabled, boolean pAppHasPurchasedOption, AdRequestBuilder.TestSettings pTestSettings, boolean pShowDebugInfo)
    {
        // Repeat calls are ignored while init is pending or done; destroy clears both flags, so
        // initialize can run again afterwards.
        if (mInitialized || mInitStarted)
        {
            return;
        }

        mInitStarted = true;
        mActivity = pActivity;
        mMainThreadHandler = new Handler(Looper.getMainLooper());

        mAdMobAppId = pAdMobAppId;
        mAdMobPublisherId = pAdMobPublisherId;

        mDestroyed = false;

        mAdsEnabled = pAdsEnabled;
        mAppHasPurchasedOption = pAppHasPurchasedOption;
        mTestSettings = pTestSettings;

        ConsentManager lConsentManager = ConsentManager.getInstance(pActivity);

        AdDebugInfo.setShowInfo(pShowDebugInfo);

        // Test device ids and consent debug settings are applied before checkAdConsent so the
        // check already uses them.
        if (mTestSettings != null)
        {
            mTestSettings.activateTestConfiguration();
            lConsentManager.setAsDebug(pActivity, mTestSettings);
        }
        checkAdConsent(pActivity);
    }

    /**
     * Only proceeds after a successful consent check; the consent test passes unless consent is
     * needed but missing, e.g. needs=true, has=false gives false, while needs=false or needs=true
     * with has=true gives true, and ConsentManager must also allow requests.
     */
    private void lateInit()
    {
        if (!mInitialized && mInitStarted && mConsentStatusChecked)
        {
            if ((mNeedsConsent == mHasConsent || !mNeedsConsent) && ConsentManager.getInstance(mActivity).canRequestAds())
            {
                AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Performing late init of MobileAds");
                // MobileAds.initialize runs asynchronously; its listener only logs adapter states,
                // and the flags below are set without waiting for it.
                MobileAds.initialize(mActivity, new OnInitializationCompleteListener()
                {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus)
                    {
                        AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Mobile ads initialized");

                        Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                        for (String adapterClass : statusMap.keySet())
                        {
                            String adapterDesc = statusMap.get(adapterClass).getDescription();
                            String stateReady = statusMap.get(adapterClass).getInitializationState() == AdapterStatus.State.READY ? "Ready" : "Not ready";
                            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "   Initialization status: <" + adapterClass + "> -> <" + adapterDesc + ", " + stateReady + ">");
                        }
                    }
                });
                // Resets the time baseline so the first refresh delta does not include the time
                // spent waiting for consent.
                getElapsedTime();

                mInitialized = true;
                // Clearing mInitStarted stops checkAdConsent and recheckConsent from doing
                // anything, while mInitialized keeps initialize blocked.
                mInitStarted = false;
                initializeAdProxies();
            }
        }
    }

    /**
     * Creates a unit for each registered proxy that lacks one, across all three kinds; before init
     * it does nothing, since lateInit calls it later.
     */
    private void initializeAdProxies()
    {
        if (mInitialized)
        {
            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Initializing ad proxies");
            for (BannerUnitProxy p : mAdUnits)
            {
                if (!p.isCreated())
                {
                    p.createUnit();
                }
            }
            for (InterstitialUnitProxy p : mInterstitials)
            {
                if (!p.isCreated())
                {
                    p.createUnit();
                }
            }
            for (RewardedUnitProxy p : mRewardedAds)
            {
                if (!p.isCreated())
                {
                    p.createUnit();
                }
            }
        }
    }

    public void recheckConsent(Activity pActivity)
    {
        // If an attempt to un-lock ads has been made but failed, try again. Note that this will only work if the initialization process has been started earlier.
        if (!mInitialized && mInitStarted && mFailedToCheckConsent)
        {
            checkAdConsent(pActivity);
        }
    }

    /**
     * Does nothing unless init is pending, so it cannot run after lateInit or destroy.
     */
    private void checkAdConsent(final Activity pActivity)
    {
        if (mInitStarted)
        {
            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Checking ad consent.");

            final ConsentManager lConsentManager = ConsentManager.getInstance(pActivity);
            lConsentManager.checkConsent(pActivity, new ConsentManager.OnConsentCheckedListener()
            {
                @Override
                public void consentUpdated(boolean needsConsent, boolean hasConsent)
                {
                    AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Consent updated.");

                    // A success clears any earlier failure so recheckConsent and
                    // needsToCheckConsent stop asking for another check.
                    mConsentStatusChecked = true;
                    mFailedToCheckConsent = false;
                    mNeedsConsent = needsConsent;
                    mHasConsent = hasConsent;

                    // Every successful consent update replaces the builder, always without the
                    // non-personalized restriction.
                    mAdRequestBuilder = new AdRequestBuilder(false);
                    // lateInit runs first so units exist, then rebuildAdRequests hands the new
                    // builder to them.
                    lateInit();
                    rebuildAdRequests();
                }
                @Override
                public void consentUpdateFailed(FormError error)
                {
                    AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Consent update failed: " + error.getMessage());
                    // No lateInit on failure, so ads stay uninitialized until a later consent
                    // update succeeds. The failure lets recheckConsent try again.
                    mConsentStatusChecked = false;
                    mFailedToCheckConsent = true;
                    mNeedsConsent = true; // In case of problems we can't assume they are not required. Make no assumptions really.
                    mHasConsent = false;
                }
            });
        }
    }
    
    private boolean needsConsent()
    {
        return mNeedsConsent;
    }

    /**
     * True only when a consent check failed while init is still pending, which is exactly when
     * recheckConsent acts.
     */
    public boolean needsToCheckConsent()
    {
        return mInitStarted && !mInitialized && !mConsentStatusChecked && mFailedToCheckConsent;
    }

    /**
     * True when consent is required but not given; the failure callback sets that state too.
     */
    public boolean needsToCollectConsent()
    {
        return mNeedsConsent && !mHasConsent;
    }

    /**
     * Called on the refresh thread; banners update only while active, and no unit updates while
     * ads are disabled.
     */
    private void refresh()
    {
        if (!mInitialized)
        {
            return;
        }

        // Seconds since the previous getElapsedTime call, which also moves the baseline.
        double lDelta = getElapsedTime();

        for (BannerUnitProxy p : mAdUnits)
        {
            if (p.isCreated() && p.getUnit().isActive() && mAdsEnabled)
            {
                p.getUnit().update(lDelta);
            }
        }

        for (InterstitialUnitProxy p : mInterstitials)
        {
            if (p.isCreated() && mAdsEnabled)
            {
                p.getUnit().update(lDelta);
            }
        }

        for (RewardedUnitProxy p : mRewardedAds)
        {
            if (p.isCreated() && mAdsEnabled)
            {
                p.getUnit().update(lDelta);
            }
        }
    }

    /**
     * Converts milliseconds to seconds and moves the baseline; with the previous call at 1000 ms
     * and this one at 16000 ms it returns 15.0.
     */
    private double getElapsedTime()
    {
        mPrevTime = mCurrentTime;
        mCurrentTime = System.currentTimeMillis();
        return (mCurrentTime - mPrevTime) * 0.001;
    }

    /**
     * Ignored when already resumed, or when mMainThreadHandler is null, meaning before initialize
     * or after destroy. The work runs on a helper thread because it may sleep while waiting for
     * the refresh thread's handler.
     */
    public void resume()
    {
        if (mResumed || mMainThreadHandler == null)
        {
            return;
        }
        mResumed = true;

        final AdManager2 lInstance = this;

        new Thread(new Runnable() {

            @Override
            public void run()
            {
                // Create a new refresh-thread. This will send messages to itself through mRefreshHandler periodically, making realtime updates.
                mRefreshThread = new RefreshThread(lInstance);
                mRefreshThread.start();

                try
                {
                    // Polls every 250 ms until the refresh thread has published its handler.
                    while (mRefreshHandler == null)
                    {
                        Thread.sleep(250);
                    }
                    if (!mDestroyed)
                    {
                        // The first tick comes one interval later; each tick then schedules the
                        // next one.
                        mRefreshHandler.sendEmptyMessageDelayed(TIMER_MESSAGE, TIMER_MESSAGE_INTERVAL);
                    }
                }
                catch (Exception e)
                {
                }

                try
                {
                    // Let all banner-proxies resume, if they are created.
                    if (!mDestroyed && mInitialized)
                    {
                        // Banner resume calls are posted to the main thread while the waiting
                        // above stays on the helper thread.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run()
                            {
                                for (BannerUnitProxy p : mAdUnits)
                                {
                                    if (p.isCreated() && p.getUnit().isActive())
                                    {
                                        p.getUnit().resume();
                                    }
                                }
                            }
                        });
                    }
                }
                catch (Exception e)
                {
                }
            }
        }).start();
    }

    /**
     * Pauses created banners, cancels pending ticks and quits the refresh looper, then clears the
     * references so the next resume builds a fresh thread.
     */
    public void pause()
    {
        if (mInitialized)
        {
            for (BannerUnitProxy p : mAdUnits)
            {
                if (p.isCreated())
                {
                    p.getUnit().pause();
                }
            }
        }

        try
        {
            if (mRefreshHandler != null)
            {
                mRefreshHandler.removeMessages(TIMER_MESSAGE);
            }
        }
        catch (Exception e)
        {

        }
        try
        {
            if (mRefreshThread != null)
            {
                mRefreshThread.stopLooping();
            }
        }
        catch (Exception e)
        {

        }

        mRefreshHandler = null;
        mRefreshThread = null;
        mResumed = false;
    }

    public void destroy()
    {
        AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Destroying AdManager.");

        // Setting this first stops the refresh handler from rescheduling ticks.
        mDestroyed = true;
        if (mInitialized)
        {
            // Only banner units get destroy calls here; the proxy lists keep their entries.
            for (BannerUnitProxy p : mAdUnits)
            {
                if (p.isCreated())
                {
                    p.getUnit().destroy();
                }
            }
        }

        // With the handler cleared, resume does nothing until initialize runs again.
        mMainThreadHandler = null;
        mAdRequestBuilder = null;
        mInitStarted = false;

        // Resetting these flags lets a later initialize start a fresh consent check.
        mConsentStatusChecked = false;
        mFailedToCheckConsent = false;
        mInitialized = false;
    }

    /**
     * Keeps resume from starting a second refresh thread; pause clears it.
     */
    private boolean mResumed = false;

    /**
     * Returns null without an activity. When test settings are present, the test banner id
     * replaces pID. The unit is created now if init is done, otherwise later by
     * initializeAdProxies. The builder passed may be null before the first consent update.
     */
    public BannerUnitProxy createBannerAd(Activity pActivity, String pID, AdUnit.AdType pType, RelativeLayout pLayout)
    {
        if (pActivity == null)
        {
            return null;
        }
        String lTestID = pID;
        if (mTestSettings != null)
        {
            lTestID = mTestSettings.bannerTestID;
        }
        AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Creating banner ad, request builder is: " + mAdRequestBuilder);
        BannerUnitProxy p = new BannerUnitProxy(pActivity, this, lTestID, pType, pLayout, mAdRequestBuilder);
        mAdUnits.add(p);
        if (mInitialized) {
            p.createUnit();
        }
        return p;
    }

    /**
     * Same flow as createBannerAd, using the interstitial test id and passing the cooldown and
     * intro timings on to the proxy.
     */
    public InterstitialUnitProxy createInterstitialAd(Activity pActivity, String pID, double pCooldown, double pIntroIdleTime, double pIntroCooldown)
    {
        if (pActivity == null)
        {
            return null;
        }
        String lTestID = pID;
        if (mTestSettings != null)
        {
            lTestID = mTestSettings.interstitialTestID;
        }
        InterstitialUnitProxy p = new InterstitialUnitProxy(pActivity, this, lTestID, pCooldown, pIntroIdleTime, pIntroCooldown, mAdRequestBuilder);
        mInterstitials.add(p);
        if (mInitialized)
        {
            p.createUnit();
        }
        return p;
    }

    /**
     * Same flow as createBannerAd, using the rewarded test id and passing the cooldown and load
     * listener on to the proxy.
     */
    public RewardedUnitProxy createRewardedAd(Activity pActivity, String pID, double pCooldown, RewardedUnitLoadListener pLoadingListener)
    {
        if (pActivity == null)
        {
            return null;
        }
        String lTestID = pID;
        if (mTestSettings != null)
        {
            lTestID = mTestSettings.rewardedTestID;
        }
        RewardedUnitProxy p = new RewardedUnitProxy(pActivity, this, lTestID, mAdRequestBuilder, pCooldown, pLoadingListener);
        mRewardedAds.add(p);
        if (mInitialized)
        {
            p.createUnit();
        }
        return p;
    }

    /**
     * Active banners are deactivated immediately before their units are destroyed; interstitial
     * and rewarded units are just destroyed, and every proxy stays registered.
     */
    public void disableAds()
    {
        if (!mAdsEnabled)
        {
            return;
        }
        mAdsEnabled = false;
        if (mInitialized)
        {
            for (BannerUnitProxy u : mAdUnits)
            {
                if (u.isCreated())
                {
                    if (u.getUnit().isActive())
                    {
                        u.getUnit().deactivate(true);
                    }
                    u.destroyUnit();
                }
            }

            for (InterstitialUnitProxy u : mInterstitials)
            {
                if (u.isCreated())
                {
                    u.destroyUnit();
                }
            }

            for (RewardedUnitProxy u : mRewardedAds)
            {
                if (u.isCreated())
                {
                    u.destroyUnit();
                }
            }
        }
    }

    /**
     * Recreates units for registered proxies through initializeAdProxies; if init is not done yet,
     * lateInit creates them later.
     */
    public void enableAds()
    {
        if (mAdsEnabled)
        {
            return;
        }
        mAdsEnabled = true;
        initializeAdProxies();
    }

    public void enableAds(boolean pEnable)
    {
        if (pEnable)
        {
            enableAds();
        }
        else
        {
            disableAds();
        }
    }

    /**
     * No-op while ads are disabled or not initialized, for a null proxy, or when the proxy has no
     * unit yet.
     */
    public void activateUnit(BannerUnitProxy pProxy)
    {
        if (!mAdsEnabled || !mInitialized)
        {
            return;
        }
        if (pProxy != null && pProxy.isCreated())
        {
            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Trying to activate a banner ad.");
            pProxy.getUnit().activate();
        }
    }

    /**
     * Same guards as activateUnit; pImmediate is passed straight to the unit.
     */
    public void deactivateUnit(BannerUnitProxy pProxy, boolean pImmediate)
    {
        if (!mAdsEnabled || !mInitialized)
        {
            return;
        }
        if (pProxy != null && pProxy.isCreated())
        {
            pProxy.getUnit().deactivate(pImmediate);
        }
    }

    public boolean isAdsEnabled()
    {
        return mAdsEnabled;
    }

    /**
     * When consent is not needed, pListener hears onConsentUpdated(true) at once. Otherwise the
     * form is shown on the main thread.
     */
    public void openGatherConsent(
            final Activity pActivity,
            final ConsentGathererListener pListener)
    {
        if (mNeedsConsent)
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    ConsentManager lConsentManager = ConsentManager.getInstance(pActivity);
                    lConsentManager.gatherConsent(pActivity, new ConsentManager.OnConsentGatheredListener()
                    {
                        @Override
                        public void consentUpdated(boolean needsConsent, boolean hasConsent)
                        {
                            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Consent updated.");

                            // A successful form updates the flags and builder; lateInit may
                            // initialize ads now if consent was granted.
                            mNeedsConsent = needsConsent;
                            mHasConsent = hasConsent;
                            mAdRequestBuilder = new AdRequestBuilder(false);
                            lateInit();
                            rebuildAdRequests();
                            // The listener gets true when consent is given or not required.
                            pListener.onConsentUpdated(mHasConsent || !mNeedsConsent);
                        }

                        @Override
                        public void consentGatherFailed(FormError error)
                        {
                            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, String.format("%s: %s", error.getErrorCode(), error.getMessage()));
                            pListener.onFailedToUpdateConsent();
                        }
                    });
                }
            });
        }
        else
        {
            pListener.onConsentUpdated(true);
        }
    }

    public boolean isPrivacyOptionsRequired()
    {
        // Uses the activity stored by initialize.
        ConsentManager lConsentManager = ConsentManager.getInstance(mActivity);
        return lConsentManager.isPrivacyOptionsRequired();
    }

    /** Opens a privacy dialog. Use <Code>isPrivacyOptionsRequired()</Code> to find out whether this is necessary.
     */
    public void openPrivacyForm() {
        ConsentManager lConsentManager = ConsentManager.getInstance(mActivity);
        lConsentManager.showPrivacyForm(mActivity);
    }

    /**
     * Pushes the current builder to every unit that already exists; before init it does nothing.
     */
    private void rebuildAdRequests() {
        if (mInitialized) {
            // banners
            for (BannerUnitProxy p : mAdUnits) {
                if (p.isCreated()) {
                    p.getUnit().buildNewRequest(mAdRequestBuilder);
                }
            }
            // interstitials
            for (InterstitialUnitProxy p : mInterstitials) {
                if (p.isCreated()) {
                    p.getUnit().buildNewRequest(mAdRequestBuilder);
                }
            }
            // rewarded videos
            for (RewardedUnitProxy p : mRewardedAds) {
                if (p.isCreated()) {
                    p.getUnit().buildNewRequest(mAdRequestBuilder);
                }
            }
        }
    }

    /**
     * With nothing stored the counter starts at 5. The sixth qualifying call takes it to -1 and
     * opens the form, and the counter is then reset to reaskConsentCount. onHaveConsent gets true
     * only after a gathering round; pValidConsent is not forwarded.
     */
    public void refreshConsentStatus(int reaskConsentCount, ConsentRefreshListener listener) {
        // Counts down the calls made without consent; once below zero, consent is asked for again.
        int reaskCounter = loadConsentCounter();
        // The counter drops only when no check or collection is pending and ConsentTools reports
        // that ads cannot be shown.
        if(!needsToCheckConsent() && !needsToCollectConsent() && !ConsentTools.canShowAds(mActivity)) {
            reaskCounter--;
        }
        saveConsentCounter(reaskCounter);
        // A pending recheck takes priority; this branch calls no listener method.
        if(needsToCheckConsent()) {
            recheckConsent(mActivity);
        }
        else if(needsToCollectConsent() || (!ConsentTools.canShowAds(mActivity) && (reaskCounter < 0))) {
            saveConsentCounter(reaskConsentCount);

            openGatherConsent(mActivity, new ConsentGathererListener() {
                @Override
                public void onConsentUpdated(boolean pValidConsent) {
                    listener.onHaveConsent(true);
                }

                @Override
                public void onFailedToUpdateConsent() {
                    listener.onDontHaveConsent();
                }
            });
        }
        else {
            // Consent is in order or the re-ask count is not used up; the listener gets false.
            listener.onHaveConsent(false);
        }
    }

    private int loadConsentCounter() {
        SharedPreferences settings = mActivity.getSharedPreferences(CONSENT_COUNTER_FILE, Activity.MODE_PRIVATE);
        // Defaults to 5 when nothing has been stored.
        return settings.getInt("reaskConsentCount", 5);
    }

    private void saveConsentCounter(int reaskConsentCount) {
        SharedPreferences lSettings = mActivity.getSharedPreferences(CONSENT_COUNTER_FILE, Activity.MODE_PRIVATE);
        SharedPreferences.Editor lEditor = lSettings.edit();
        lEditor.putInt("reaskConsentCount", reaskConsentCount);
        // apply writes asynchronously, but later reads through SharedPreferences see the new value
        // at once.
        lEditor.apply();
    }
}
