package com.syvevia.opalib.ads;

import g.d.c.n_2;

public class PlatformConfig
{
	public String appKey;
	public String bannerId;
	public String interstitialId;
	public String rewardedId;

	/**
	 * Reads the keys appKey, bannerId, interstitialId and rewardedId. PlatformConfigDeserializer
	 * uses different keys for the ad ids.
	 */
	public static PlatformConfig fromJsonObject(n_2 json)
	{
		PlatformConfig results = new PlatformConfig();

		results.appKey = json.y("appKey").l();
		results.bannerId = json.y("bannerId").l();
		results.interstitialId = json.y("interstitialId").l();
		results.rewardedId = json.y("rewardedId").l();

		return results;
	}
}
