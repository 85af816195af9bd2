/*
 * A single shared factory that returns a new RewardedVideo, the network's rewarded-ad
 * implementation, on each build call.
 */
package com.syvevia.opalib.ads;

import com.adnetwork.RewardedVideo;

/**
 * Builds the ad network's implementations.
 */
public class BaseAdsImplementationFactory
{
	private static final BaseAdsImplementationFactory instance = new BaseAdsImplementationFactory();

	public static BaseAdsImplementationFactory getInstance()
	{
		return instance;
	}

	public RewardedImplementation buildRewardedImplementation()
	{
		return new RewardedVideo();
	}
}
