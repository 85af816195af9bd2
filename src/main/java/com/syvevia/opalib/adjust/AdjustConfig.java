/*
 * Plain holder of one token string, filled by whoever builds the configuration.
 */
package com.syvevia.opalib.adjust;

public class AdjustConfig
{
    public String token;
}
