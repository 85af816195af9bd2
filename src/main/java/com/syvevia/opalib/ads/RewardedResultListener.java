package com.syvevia.opalib.ads;

public interface RewardedResultListener
{
	void execute(int errorCode);
}
