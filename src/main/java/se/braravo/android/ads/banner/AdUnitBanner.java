/*
 * Extends AdUnit with a house-ad fallback. When an AdMob load fails, the AdFallbackView in the
 * same parent layout is asked for its next banner, and it is shown once it reports back through
 * fallbackAdLoaded. A successful AdMob load hides the fallback again, and update rotates the house
 * ad after a fixed amount of accumulated time.
 */
package se.braravo.android.ads.banner;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import se.braravo.android.ads.AdFallbackListener;
import se.braravo.android.ads.AdFallbackView;
import se.braravo.android.ads.AdRequestBuilder;
import se.braravo.android.ads.MainThreadRunner;

public class AdUnitBanner extends AdUnit implements AdFallbackListener
{
    private AdFallbackView mAdFallbackView = null;
    private boolean mDisplayingFallbackView = false;
    private double mElapsedHouseAdTime;
    
    AdUnitBanner(final Activity in_activity, final MainThreadRunner in_mainThreadRunner, final String in_adUnit,
            final AdUnit.AdType in_adType, final RelativeLayout in_parentLayout, final AdRequestBuilder in_adRequestBuilder)
    {
        super(in_activity, in_mainThreadRunner, in_adUnit, in_adType, in_parentLayout, in_adRequestBuilder);
        
        // add the fallback house ad
        mAdFallbackView = new AdFallbackView(in_activity, in_mainThreadRunner, this);
        // Added after the AdView, so the RelativeLayout draws it on top of the AdView.
        super.getParentView().addView(mAdFallbackView);
        mAdFallbackView.setVisibility(View.GONE);        
    }


    @Override
    protected void onAdLoadSuccessful()
    {
        // Clearing the flag stops the rotation in update; AdUnit makes the AdView itself visible.
        mDisplayingFallbackView = false;
        mAdFallbackView.setVisibility(View.GONE);
    }
    
    @Override
    protected void onAdLoadFailed()
    {
        try
        {
            if(mAdFallbackView != null)
            {
                mAdFallbackView.loadNextBanner();
            }
        }
        catch(Exception e)
        {
            // failures to load the fallback banner are ignored
        }
    }
    
    @Override
    public void fallbackAdLoaded()
    {
        mDisplayingFallbackView = true;
        mElapsedHouseAdTime = 0.0;
        
        getMainThreadRunner().runOnUiThread(new Runnable()
        {
            
            @Override
            public void run()
            {
                mAdFallbackView.setVisibility(View.VISIBLE);
            }
        });
    }
    
    public void update(final double in_deltaTime)
    {
        if(mDisplayingFallbackView == true)
        {
            // 97.0 is in the same unit the caller uses for in_deltaTime; the counter is reset only
            // by fallbackAdLoaded.
            mElapsedHouseAdTime += in_deltaTime;
            
            if(mElapsedHouseAdTime > 97.0)
            {
                mAdFallbackView.loadNextBanner();
            }
        }
    }

}
