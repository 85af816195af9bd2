/*
 * Gson deserializer that builds a PlatformConfig from a JSON object whose unit keys are banner,
 * interstitial and rewarded, unlike the bannerId-style keys that PlatformConfig.fromJsonObject
 * reads.
 */
package com.syvevia.opalib.ads;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class PlatformConfigDeserializer implements JsonDeserializer<PlatformConfig>
{
	@Override
	public PlatformConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
	{
		// getAsJsonObject throws for a non-object element, and an absent key makes get return
		// null, so getAsString throws.
		JsonObject jsonObject = json.getAsJsonObject();
		PlatformConfig results = new PlatformConfig();

		results.appKey = jsonObject.get("appKey").getAsString();
		results.bannerId = jsonObject.get("banner").getAsString();
		results.interstitialId = jsonObject.get("interstitial").getAsString();
		results.rewardedId = jsonObject.get("rewarded").getAsString();

		return results;
	}
}
