/*
 * Callbacks that a rewarded-ad implementation raises on its listener, covering load results,
 * availability, the show lifecycle, clicks and the reward.
 */
package com.syvevia.opalib.ads;

public interface RewardedAdListener
{
	void onRewardedVideoAdClicked();

	void onRewardedVideoAdClosed();

	void onRewardedVideoAdEnded();

	void onRewardedVideoLoadSucceeded();

	void onRewardedVideoAdOpened();

	void onRewardedVideoAdRewarded();

	void onRewardedVideoAdShowFailed(int code);

	void onRewardedVideoAdStarted();

	void onRewardedVideoAvailabilityChanged(boolean available);

	void onRewardedVideoLoadFailed();
}
