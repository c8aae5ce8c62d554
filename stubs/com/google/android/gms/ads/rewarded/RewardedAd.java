// Stand-in for the Google Mobile Ads SDK's RewardedAd: a loaded rewarded ad, shown as a plain full-screen dialog that grants its reward when closed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdDialog;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd
{
    /**
     * The reward every stand-in rewarded ad grants; a real one's is set up with its ad unit.
     */
    private static final int REWARD_AMOUNT = 1;
    private static final String REWARD_TYPE = "Reward";

    private final RewardItem mRewardItem = new RewardItem()
    {
        @Override
        public int getAmount()
        {
            return REWARD_AMOUNT;
        }

        @Override
        public String getType()
        {
            return REWARD_TYPE;
        }
    };
    private FullScreenContentCallback mFullScreenContentCallback;

    private RewardedAd()
    {
    }

    /**
     * The result is posted to the main looper. A missing request or ad unit id fails with
     * ERROR_CODE_INVALID_REQUEST.
     */
    public static void load(Context pContext, String pAdUnitId, AdRequest pRequest, RewardedAdLoadCallback pCallback)
    {
        AdLoadCallback.postResult(pAdUnitId, pRequest, pCallback, new RewardedAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback pCallback)
    {
        mFullScreenContentCallback = pCallback;
    }

    /**
     * The reward is granted when the dialog closes, before onAdDismissedFullScreenContent.
     */
    public void show(Activity pActivity, final OnUserEarnedRewardListener pRewardListener)
    {
        FullScreenAdDialog.show(pActivity, mFullScreenContentCallback, new Runnable()
        {
            @Override
            public void run()
            {
                pRewardListener.onUserEarnedReward(mRewardItem);
            }
        });
    }
}
