/*
 * Wraps one AdMob AdView inside a caller-supplied RelativeLayout and decides, on each activation,
 * whether to reuse the ad already loaded or request a new one. The constructor builds the view,
 * attaches it and the listener to the parent, and keeps the parent invisible. activate, deactivate
 * and hide post their work to the UI thread through the MainThreadRunner. The AdListener reports
 * load results, timestamps them and passes success or failure to the subclass through
 * onAdLoadSuccessful and onAdLoadFailed. mActive, mFirstAdLoaded and mPreviousShowTime are shared
 * between those posted tasks and the listener.
 */
package se.braravo.android.ads.banner;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import se.braravo.android.ads.AdDebugInfo;
import se.braravo.android.ads.AdRequestBuilder;
import se.braravo.android.ads.MainThreadRunner;

public abstract class AdUnit
{
    /**
     * Requested ad format; SmartBanner, and any value not matched in the constructor, gets
     * AdSize.BANNER.
     */
    public static enum AdType{Banner, LargeBanner, MediumRectangle, FullBanner,
        Leaderboard, SmartBanner}
    
    // minimum time in milliseconds before a new ad is requested
    private static final int MIN_RELOAD_TIME = 40000;
    
    /**
     * True between a processed activate and the next processed deactivate; the listener only
     * notifies the subclass or changes visibility while it is set.
     */
    private boolean mActive = false;
    private AdView mAdMobView = null;
    private AdRequest mAdMobRequest = null;
    /**
     * Wall-clock milliseconds of the last load result or failed attempt, compared against
     * MIN_RELOAD_TIME in activate.
     */
    private long mPreviousShowTime;
    private RelativeLayout mParentView;
    private MainThreadRunner mMainThreadRunner;
    /**
     * Stays false until a load succeeds, and while it is false activate always requests a new ad
     * instead of reusing one.
     */
    private boolean mFirstAdLoaded = false;

    AdUnit(final Activity in_activity,
            final MainThreadRunner in_mainThreadRunner,
            final String in_adUnit, 
            final AdUnit.AdType in_adType, 
            final RelativeLayout in_parentLayout,
            final AdRequestBuilder in_adRequestBuilder)
    {
        mMainThreadRunner = in_mainThreadRunner;
        mParentView = in_parentLayout;
        
        mAdMobView = new AdView(in_activity);
        if(in_adType == AdUnit.AdType.Banner)
            mAdMobView.setAdSize(AdSize.BANNER);
        else if(in_adType == AdUnit.AdType.LargeBanner)
            mAdMobView.setAdSize(AdSize.LARGE_BANNER);
        else if(in_adType == AdUnit.AdType.MediumRectangle)
            mAdMobView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        else if(in_adType == AdUnit.AdType.FullBanner)
            mAdMobView.setAdSize(AdSize.FULL_BANNER);
        else if(in_adType == AdUnit.AdType.Leaderboard)
            mAdMobView.setAdSize(AdSize.LEADERBOARD);
        else
            mAdMobView.setAdSize(AdSize.BANNER);
        
        mAdMobView.setAdUnitId(in_adUnit);
        mParentView.addView(mAdMobView);
        // mAdMobListener is a field initializer, so it is already assigned when the constructor
        // body reaches this call.
        mAdMobView.setAdListener(mAdMobListener);
        
        // Without a builder mAdMobRequest stays null, and every activate that needs a new ad goes
        // straight to onAdLoadFailed.
        if(in_adRequestBuilder != null)
        {
            mAdMobRequest = in_adRequestBuilder.build();
        }
        else
            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "AdUnit: Cannot create ad request, have no builder!");
    
            
        // Backdating by MIN_RELOAD_TIME makes the first elapsed-time check in activate at least
        // 40000 ms, so it takes the load branch.
        mPreviousShowTime = System.currentTimeMillis() - MIN_RELOAD_TIME;
        mParentView.setVisibility(View.INVISIBLE);                      // dont show
    }
    
    public void buildNewRequest(final AdRequestBuilder in_adRequestBuilder)
    {
        if(in_adRequestBuilder != null)
        {
            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "AdUnit: building new request.");
            mAdMobRequest = in_adRequestBuilder.build();
        }
    }
    
    final protected RelativeLayout getParentView()
    {
        return mParentView;
    }
    
    final protected MainThreadRunner getMainThreadRunner()
    {
        return mMainThreadRunner;
    }
    
    final public boolean isActive()
    {
        return mActive;
    }
    
    final public void pause()
    {
        if(mActive && mAdMobView != null)
        {
            mAdMobView.pause();
        }
    }
    
    final public void resume()
    {
        if(mActive && mAdMobView != null)
        {
            mAdMobView.resume();
        }
    }
    
    /**
     * Removes every child of the parent, including views added by subclasses, then destroys the
     * AdView; the null mAdMobView that remains is what the null checks in pause, resume, activate
     * and deactivate guard against.
     */
    final public void destroy()
    {
        this.mParentView.removeAllViews();
        if(mAdMobView != null)
        {
            mAdMobView.destroy();
            mAdMobView = null;
        }
    }
    
    /**
     * The work is posted to the UI thread, so state changes happen after the call returns;
     * activating an already active unit does nothing.
     */
    final public void activate()
    {
        mMainThreadRunner.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(mActive == false)
                {
                    mParentView.setVisibility(View.VISIBLE);
                    
                    // Example: an ad loaded at t=1000 and a reactivation at t=30000 gives 29000 <
                    // 40000, so the loaded ad is reused; at t=50000 the difference is 49000 and a
                    // new ad is requested.
                    if(System.currentTimeMillis() - mPreviousShowTime < MIN_RELOAD_TIME && mFirstAdLoaded == true)
                    {
                        if(mAdMobView != null)
                        {
                            // just reuse the last loaded view
                            mAdMobView.setVisibility(View.GONE);
                            // Undoes the pause applied by deactivate.
                            mAdMobView.resume();
                            mAdMobView.setVisibility(View.VISIBLE);
                        }
                    }
                    else
                    {
                        // load a new ad, it is shown by the listener once loaded
                        if(mAdMobView != null)
                        {
                            mAdMobView.setVisibility(View.GONE);
                            if(mAdMobRequest != null)
                            {
                                AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Trying to load a banner ad.");
                                mAdMobView.loadAd(mAdMobRequest);
                            }
                            else
                            {
                                AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Cannot load banner ad, dont have an AdMobRequest.");
                                mPreviousShowTime = System.currentTimeMillis();
                                onAdLoadFailed();
                            }
                        }
                    }
                    // Set after the branch, so an onAdLoadFailed call made just above still sees
                    // the unit as inactive.
                    mActive = true;
                }
            }
        });
    }
    
    /**
     * Pauses the AdView but keeps it and its loaded ad, so reactivating within MIN_RELOAD_TIME can
     * reuse it; with in_hide false the parent keeps its current visibility.
     */
    final public void deactivate(final boolean in_hide)
    {
        mMainThreadRunner.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(mActive == true)
                {
                    if(mAdMobView != null)
                        mAdMobView.pause();
                    
                    if(in_hide == true)
                    {
                        mParentView.setVisibility(View.INVISIBLE);
                    }
                    
                    mActive = false;
                }
            }
        });
    }
    
    /**
     * Hides only if the unit is inactive when the task runs, so a hide posted after an activate
     * leaves the active unit visible.
     */
    final protected void hide()
    {
        mMainThreadRunner.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(mActive == false)
                {
                    mParentView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
    
    /**
     * Only load success and load failure change state; the other callbacks just log.
     */
    final private AdListener mAdMobListener = new AdListener()
    {
        @Override
        public void onAdImpression() {
            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Banner ad impression");
        }

        @Override
        public void onAdClicked() {
            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Banner ad clicked");
        }

        @Override
        public void onAdClosed() {
            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Banner ad closed");
        }

        @Override
        public void onAdOpened() {
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError)
        {
            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Banner ad failed to load " + loadAdError.toString());
            // The message only feeds the warning log; codes not matched below log an empty
            // message.
            String errorMessage = "";
            int errorCode = loadAdError.getCode();
            if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR)
            {
                errorMessage = "Internal error";
            }
            else if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST)
            {
                errorMessage = "Invalid ad request (ad unit id is incorrect)";
            }
            else if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR)
            {
                errorMessage = "Network connectivity error";
            }
            else if (errorCode == AdRequest.ERROR_CODE_NO_FILL)
            {
                errorMessage = "No fill";
            }

            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Warning, "Failed to load ad (adMobListener), errorCode = " + errorCode + " message = " + errorMessage);

            // A failure arriving after deactivate is logged but neither timestamped nor passed to
            // the subclass.
            if (mActive == true)
            {
                // some kind of error, let the subclass know
                mPreviousShowTime = System.currentTimeMillis();
                onAdLoadFailed();
                mAdMobView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAdLoaded()
        {
            AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Loaded banner ad ");
            // Stamped before the posted task, so the reuse window starts when the load is
            // reported.
            mPreviousShowTime = System.currentTimeMillis();
            
            mMainThreadRunner.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Recorded even when inactive, so a later activate within MIN_RELOAD_TIME
                    // reuses this ad; the view then stays GONE until that activate makes it
                    // visible.
                    mFirstAdLoaded = true;
                    if(mActive == true)
                    {
                        onAdLoadSuccessful();
                        mAdMobView.setVisibility(View.VISIBLE);
                        mAdMobView.bringToFront();
                        mParentView.invalidate();
                    }
                }
            });
        }
    };
    
    protected abstract void onAdLoadSuccessful();
    protected abstract void onAdLoadFailed();
    /**
     * Called by the owner with a time step; AdUnitBanner uses it to time house-ad rotation.
     */
    public abstract void update(final double in_deltaTime);
    
}
