/*
 * Holds one ad platform's app key and three ad unit ids; fromJsonObject copies them from the keys
 * appKey, bannerId, interstitialId and rewardedId, and throws if any key is missing.
 */
package com.syvevia.opalib.ads;

import com.google.gson.JsonObject;

public class PlatformConfig
{
	public String appKey;
	public String bannerId;
	public String interstitialId;
	public String rewardedId;

	public static PlatformConfig fromJsonObject(JsonObject json)
	{
		PlatformConfig results = new PlatformConfig();

		results.appKey = json.get("appKey").getAsString();
		results.bannerId = json.get("bannerId").getAsString();
		results.interstitialId = json.get("interstitialId").getAsString();
		results.rewardedId = json.get("rewardedId").getAsString();

		return results;
	}
}
