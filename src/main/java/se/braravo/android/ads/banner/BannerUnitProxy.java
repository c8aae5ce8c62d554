/*
 * Stores the arguments needed to build an AdUnitBanner and creates it only when createUnit is
 * called, so the banner can be configured early and built, dropped and rebuilt later with the same
 * settings. getUnit returns null until a unit exists, and isActive then reports false.
 */
package se.braravo.android.ads.banner;

import android.app.Activity;
import android.widget.RelativeLayout;

import se.braravo.android.ads.AdRequestBuilder;
import se.braravo.android.ads.MainThreadRunner;

public class BannerUnitProxy
{
    private Activity mActivity;
    private MainThreadRunner mMainThreadRunner;
    private String mAdUnitId;
    private AdUnit.AdType mAdType;
    private RelativeLayout mParentView;
    private AdRequestBuilder mAdRequestBuilder;
    
    private AdUnit mAdUnit;
    
    public BannerUnitProxy(final Activity in_activity,
            final MainThreadRunner in_mainThreadRunner,
            final String   in_adUnitId,
            final AdUnit.AdType in_adType,
            final RelativeLayout in_parentView,
            final AdRequestBuilder in_adRequestBuilder)
    {
        mActivity = in_activity;
        mMainThreadRunner = in_mainThreadRunner;
        mAdUnitId = in_adUnitId;
        mAdType = in_adType;
        mParentView = in_parentView;
        mAdRequestBuilder = in_adRequestBuilder;
    }
    
    /**
     * Calling this again keeps the existing unit.
     */
    public void createUnit()
    {
        if(mAdUnit == null)
        {
            mAdUnit = new AdUnitBanner(mActivity, mMainThreadRunner, mAdUnitId, mAdType,
                    mParentView, mAdRequestBuilder);
        }
    }
    
    /**
     * Clears the reference so isCreated returns false and the next createUnit builds a new unit
     * from the stored settings.
     */
    public void destroyUnit()
    {
        mAdUnit = null;
    }
    
    public boolean isCreated()
    {
        return (mAdUnit != null);
    }
    
    public AdUnit getUnit()
    {
        return mAdUnit;
    }
    
    public final boolean isActive()
    {
        if(mAdUnit != null)
        {
            return mAdUnit.isActive();
        }
        else
            return false;
    }
}
