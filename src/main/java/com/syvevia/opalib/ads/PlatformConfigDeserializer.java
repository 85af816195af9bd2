package com.syvevia.opalib.ads;

import g.d.c.i_2;
import g.d.c.j_2;
import g.d.c.k_2;
import g.d.c.n_2;
import g.d.c.o;

import java.lang.reflect.Type;

/**
 * Builds a PlatformConfig from the keys appKey, banner, interstitial and rewarded.
 * PlatformConfig.fromJsonObject reads bannerId-style keys instead.
 */
public class PlatformConfigDeserializer implements j_2<PlatformConfig>
{
	@Override
	public PlatformConfig deserialize(k_2 json, Type typeOfT, i_2 context) throws o
	{
		n_2 jsonObject = json.i();
		PlatformConfig results = new PlatformConfig();

		results.appKey = jsonObject.y("appKey").l();
		results.bannerId = jsonObject.y("banner").l();
		results.interstitialId = jsonObject.y("interstitial").l();
		results.rewardedId = jsonObject.y("rewarded").l();

		return results;
	}
}
