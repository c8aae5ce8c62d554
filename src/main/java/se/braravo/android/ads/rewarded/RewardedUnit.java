/*
 * Loads and shows one rewarded ad, paced by the time fed to update(). Once the delay is met and no
 * ad is held, update() posts RewardedAd.load to the UI thread through the MainThreadRunner. The
 * load callback moves the state to Prepared and tells the load listener. show() posts the ad's
 * display, and the full-screen callbacks return the unit to Waiting and drop the ad, so the cycle
 * starts again. The state, the ad reference and both timers are shared between the caller's thread
 * and UI-thread callbacks.
 */
package se.braravo.android.ads.rewarded;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import se.braravo.android.ads.AdDebugInfo;
import se.braravo.android.ads.AdRequestBuilder;
import se.braravo.android.ads.MainThreadRunner;

public class RewardedUnit {
	/**
	 * Time reaches mElapsedTotal only in chunks larger than this, so the load check runs at most
	 * once per chunk.
	 */
	private static final double mMinRefreshInterval = 30.0;
	
	private enum RewardedShowState {
		Waiting,
		Loading,
		Prepared,
		Showing
	}
	
	private Activity mActivity;
	private MainThreadRunner mMainThreadRunner;
    private RewardedAd mRewardedAd = null;
    private RewardedUnitLoadListener mLoadListener;
    private AdRequest mAdMobRequest = null;
    private String mAdMobUnitId;
    /**
     * mElapsedInterval collects time since the last flush; mElapsedTotal is the flushed sum that
     * is compared with mDisplayDelay.
     */
    private double mElapsedInterval = 0.0;
    private double mElapsedTotal = 0.0;
    private double mDisplayDelay;
    private double mDisplayDelayReset;
    private RewardedUnitListener mPresentUnitListener;
    private RewardedShowState mShowState = RewardedShowState.Waiting;
	
    public RewardedUnit(Activity activity, MainThreadRunner mainThreadRunner, String adMobUnitId, AdRequestBuilder adRequestBuilder, double displayDelayReset, RewardedUnitLoadListener loadListener) {
    	mActivity = activity;
		mMainThreadRunner = mainThreadRunner;
    	mAdMobUnitId = adMobUnitId;
    	// The first load waits for this delay; after an ad has been shown, the delay becomes
    	// mDisplayDelayReset.
    	mDisplayDelay = 5.0;
    	mDisplayDelayReset = displayDelayReset;
    	mLoadListener = loadListener;
    	if (adRequestBuilder != null)
			mAdMobRequest = adRequestBuilder.build();
    }
    
    public void buildNewRequest(AdRequestBuilder adRequestBuilder) {
		if (adRequestBuilder != null)
			mAdMobRequest = adRequestBuilder.build();
	}

	/**
	 * Example with calls of 10: the fourth call brings the interval to 40, which is above 30, so
	 * the total becomes 40 and the interval 0. In Waiting with the delay of 5, that starts a load,
	 * so any delay under 30 is first met at the first flush.
	 */
	public void update(double elapsedTime) {
		mElapsedInterval += elapsedTime;
    	if (mElapsedInterval > mMinRefreshInterval) {
    		mElapsedTotal += mElapsedInterval;
    		mElapsedInterval = 0.0;
    		
    		if (mShowState == RewardedShowState.Waiting) {
    			if (mElapsedTotal > mDisplayDelay) {
    				loadAdMobAd();
    			}
    		}
    	}
    }
    
    private void loadAdMobAd() {
		// Setting Loading before posting keeps later update() calls from posting a second load
		// while this one is pending.
		if (mAdMobRequest != null && mRewardedAd == null) {
			mShowState = RewardedShowState.Loading;
			
			try {
				mMainThreadRunner.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						try {
							RewardedAd.load(mActivity, mAdMobUnitId, mAdMobRequest, mRewardedAdLoadCallback);
						} catch (Exception e) {
						}
					}
				});
			} catch (Exception e) {
			}
		}
	}
    
    private RewardedAdLoadCallback mRewardedAdLoadCallback = new RewardedAdLoadCallback() {
    	@Override
      public void onAdFailedToLoad(LoadAdError loadAdError) {
    		AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Failed to load Rewarded ad ad unit " + loadAdError.toString());
    		
    		// Handle the error.
    		mShowState = RewardedShowState.Waiting;
    		
    		// The total stays past the delay, so the next flush in update() retries the load.
    		mElapsedTotal += mElapsedInterval;
    		mElapsedInterval = 0.0;
    		
    		mRewardedAd = null;
      }

      @Override
      public void onAdLoaded(RewardedAd rewardedAd) {
        mRewardedAd = rewardedAd;
        AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Loaded Rewarded ad ad unit");
        
        // Prepared, together with enough flushed time, lets isReadyToShow() return true.
        mShowState = RewardedShowState.Prepared;
        
        // Register the full screen content callback.
        mRewardedAd.setFullScreenContentCallback(mFullScreenContentCallback);
        
        if (mLoadListener != null)
			mLoadListener.onRewardedAdLoaded();
      }
    };
    
    private OnUserEarnedRewardListener mOnUserEarnedRewardListener = new OnUserEarnedRewardListener() {
		@Override
		public void onUserEarnedReward(RewardItem rewardItem) {
			AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "User earned reward");
			
			// Handle the reward.
			int rewardAmount = rewardItem.getAmount();
			String rewardType = rewardItem.getType();
			
			// The reward goes only to the listener passed to the most recent show().
			if (mPresentUnitListener != null)
				mPresentUnitListener.onUserEarnedReward(rewardAmount, rewardType);
		}
    };
    
    public boolean isReadyToShow() {
    	return mElapsedTotal >= mDisplayDelay && mShowState == RewardedShowState.Prepared;
    }
    
    public void show(RewardedUnitListener presentUnitListener) {
    	if (mShowState == RewardedShowState.Prepared) {
    		// Moving to Showing before posting sends a repeated show() into the else branch.
    		mShowState = RewardedShowState.Showing;
    
    		try {
	    		mPresentUnitListener = presentUnitListener;
	    		// Held here, as a second show() before the UI thread runs drops mRewardedAd.
	    		final RewardedAd lRewardedAd = mRewardedAd;
	    	
		        mMainThreadRunner.runOnUiThread(new Runnable() {
		            @Override
		            public void run() {
		            	lRewardedAd.show(mActivity, mOnUserEarnedRewardListener);
		            }
		        });
    		} catch (Exception e) {
    			// If posting fails, the ad is dropped and the timers are flushed as after a failed
    			// load, and both listeners are told.
    			mShowState = RewardedShowState.Waiting;
    			
    			mElapsedTotal += mElapsedInterval;
    			mElapsedInterval = 0.0;
    			
    			mRewardedAd = null;
    			
    			if (mPresentUnitListener != null)
    				mPresentUnitListener.onRewardedAdFailedToShow();
    		
    			if (mLoadListener != null)
    				mLoadListener.onRewardedAdUnloaded();
    		}
    	} else {
    		// When the state is Waiting, Loading or Showing, the caller hears of the failure at
    		// once and the unit goes back to Waiting with no ad.
    		if (presentUnitListener != null)
				presentUnitListener.onRewardedAdFailedToShow();
    		mRewardedAd = null;
    		mShowState = RewardedShowState.Waiting;
    	}
    }
    
    private FullScreenContentCallback mFullScreenContentCallback = new FullScreenContentCallback() {
		/**
	     * Called when the ad failed to show full screen content.
	     */
	    @Override
	    public void onAdFailedToShowFullScreenContent(AdError adError) {
	    	AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Rewarded ad failed to show " + adError.toString());
	    	
	    	if (mPresentUnitListener != null)
				mPresentUnitListener.onRewardedAdFailedToShow();
	    	
	    	if (mLoadListener != null)
				mLoadListener.onRewardedAdUnloaded();
	    	
	    	// Unlike a failed load, the timers restart at 0, so the next load waits a full delay.
	    	mShowState = RewardedShowState.Waiting;
	    	mElapsedTotal = 0.0;
	    	mElapsedInterval = 0.0;
	    	
	    	mRewardedAd = null;
	    }
	
	    /**
	     * Called when ad showed the full screen content.
	     */
	    @Override
	    public void onAdShowedFullScreenContent() {
	    	AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Rewarded ad is shown");
	    	
	    	// Next run is from load to load
	    	mDisplayDelay = mDisplayDelayReset;
	    	
	    	// Zeroing here measures the next wait from this show, against mDisplayDelayReset.
	    	mElapsedTotal = 0.0;
	    	mElapsedInterval = 0.0;
	    }
	
	    /**
	     * Called when ad dismissed full screen content.
	     */
	    @Override
	    public void onAdDismissedFullScreenContent() {
	    	AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Rewarded ad dismissed.");
	    	
	    	// The presenter hears the close first, then the load listener learns that no ad is
	    	// held.
	    	if (mPresentUnitListener != null)
				mPresentUnitListener.onRewardedAdClosed();
	    	
	    	if (mLoadListener != null)
        		mLoadListener.onRewardedAdUnloaded();
	    	
	    	mShowState = RewardedShowState.Waiting;
	    	// Set the ad reference to null so you don't show the ad a second time.
	    	mRewardedAd = null;
	    }
	
	    /**
	     * Called when an impression is recorded for an ad.
	     */
	    @Override
	    public void onAdImpression() {
	    	// Impressions and clicks are only logged.
	    	AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Rewarded ad impression.");
	    }
	
	    /**
	     * Called when ad is clicked.
	     */
	    @Override
	    public void onAdClicked() {
	    	AdDebugInfo.printDebugInfo(AdDebugInfo.InfoType.Debug, "Rewarded ad clicekd");
	    }
	};
}
