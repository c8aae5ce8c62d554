package se.braravo.android.ads.rewarded;

/**
 * Hears what happens to a rewarded ad once show is called.
 */
public interface RewardedUnitListener {

	void onRewardedAdFailedToShow();

	void onUserEarnedReward(int rewardAmount, String rewardType);

	void onRewardedAdClosed();
}
