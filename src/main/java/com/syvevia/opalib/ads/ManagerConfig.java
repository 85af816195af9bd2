package com.syvevia.opalib.ads;

public class ManagerConfig
{
	/** Seconds before a failed load is retried. */
	public float reloadAdInterval;
	/** Seconds a close without reward waits for the reward before completing. */
	public float rewardCallbackWait;
}
