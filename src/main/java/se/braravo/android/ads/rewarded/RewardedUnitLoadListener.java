package se.braravo.android.ads.rewarded;

/**
 * Hears when a rewarded ad becomes available, and when it is no longer available.
 */
public interface RewardedUnitLoadListener {

	void onRewardedAdLoaded();

	void onRewardedAdUnloaded();
}
