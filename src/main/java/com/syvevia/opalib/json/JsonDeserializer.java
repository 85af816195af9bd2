/*
 * Parses JSON into a given type with one shared Gson, where PlatformConfig goes through its own
 * registered deserializer and other types use Gson's default mapping.
 */
package com.syvevia.opalib.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.syvevia.opalib.ads.PlatformConfig;
import com.syvevia.opalib.ads.PlatformConfigDeserializer;

public class JsonDeserializer
{
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(PlatformConfig.class, new PlatformConfigDeserializer())
            .create();

    public static <T> T deserialize(String json, Class<T> type)
    {
        return gson.fromJson(json, type);
    }
}
