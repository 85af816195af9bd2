package com.syvevia.opalib.ads;

public interface RewardedResultListener
{
	/** errorCode of a completion whose ad was closed without a reward; -1 means rewarded. */
	int NOT_REWARDED = -2;

	void execute(int errorCode);
}
