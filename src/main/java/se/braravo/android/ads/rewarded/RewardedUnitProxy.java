/*
 * Holds the arguments for a RewardedUnit, so the unit can be created on demand, dropped and
 * created again. A re-created unit starts over in Waiting with its first-load delay. The
 * displayDelay given here is passed on as the unit's delay after each shown ad.
 */
package se.braravo.android.ads.rewarded;

import android.app.Activity;

import se.braravo.android.ads.AdRequestBuilder;
import se.braravo.android.ads.MainThreadRunner;

public class RewardedUnitProxy {

	private Activity mActivity;
	private MainThreadRunner mMainThreadRunner;
	private String mAdMobUnitId;
	private AdRequestBuilder mAdRequestBuilder;
	private double mDisplayDelay;
	private RewardedUnitLoadListener mLoadListener;
	
    private RewardedUnit mRewardedUnit = null;
	
	public RewardedUnitProxy(Activity activity, MainThreadRunner mainThreadRunner, String adMobUnitId, AdRequestBuilder adRequestBuilder, double displayDelay, RewardedUnitLoadListener loadListener) {
		mActivity = activity;
		mMainThreadRunner = mainThreadRunner;
    	mAdMobUnitId = adMobUnitId;
    	mDisplayDelay = displayDelay;
    	mAdRequestBuilder = adRequestBuilder;
    	mLoadListener = loadListener;
	}

	public void createUnit() {
  		if (mRewardedUnit == null) {
  			mRewardedUnit = new RewardedUnit(mActivity, 
  					mMainThreadRunner, 
  					mAdMobUnitId, 
  					mAdRequestBuilder, 
  					mDisplayDelay,
  					mLoadListener);
  		}
  	}
	
	public void destroyUnit() {
		// Only the reference is dropped; isCreated() reports false until createUnit() runs again.
		mRewardedUnit = null;
	}
	
	public boolean isCreated() {
		return mRewardedUnit != null;
	}

	public RewardedUnit getUnit() {
		return mRewardedUnit;
	}
	
	public boolean isReadyToShow() {
    	if (mRewardedUnit != null)
    		return mRewardedUnit.isReadyToShow();
    	return false;
    }
    
    /**
     * Without a unit, the failure is reported straight to the listener.
     */
    public void show(RewardedUnitListener presentUnitListener) {
    	if (mRewardedUnit != null)
    		mRewardedUnit.show(presentUnitListener);
    	else
    		presentUnitListener.onRewardedAdFailedToShow();
    }
}
