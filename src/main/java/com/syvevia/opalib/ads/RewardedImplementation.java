/*
 * Contract for a rewarded-ad network: listener, setup, load, readiness and show.
 */
package com.syvevia.opalib.ads;

public interface RewardedImplementation
{
	void setRewardedListener(RewardedAdListener listener);

	void setup();

	void load();

	boolean isReady();

	boolean show();
}
