package com.syvevia.opalib.gameservices;

public enum GameServicesResult
{
    SUCCESS,
    FAILED_UNKNOWN,
    FAILED_SNAPSHOT_NAME_NOT_FOUND;

    /**
     * The int the native side receives.
     */
    public int getCode()
    {
        return ordinal();
    }
}
