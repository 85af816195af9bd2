/*
 * Wraps a platform rewarded-ad implementation and turns its event callbacks into one result for a
 * RewardedResultListener. setup must run first: it builds the main-thread handler and the
 * implementation, registers this object as that implementation's listener and starts the first
 * load. Close and reward events may arrive in either order, so a close without a reward waits
 * rewardCallbackWait seconds before reporting no reward. Failed loads retry after reloadAdInterval
 * seconds.
 */
package com.syvevia.opalib.ads;

import android.os.Handler;

import com.syvevia.opalib.activity.OpalibActivity;
import com.syvevia.opalib.debug.Debug;

public class RewardedAd implements RewardedAdListener
{
	private ManagerConfig config;
	private Handler handler;
	private RewardedImplementation implementation;
	private RewardedResultListener resultListener;
	
	/**
	 * Set by the reward callback and read on close; show clears it.
	 */
	private boolean containsReward;
	/**
	 * Set on close so that a reward arriving afterwards completes at once.
	 */
	private boolean dismissed;
	private boolean callbackCalled;
	/**
	 * Built in setup, posted on a close without a reward, and cancelled if the reward then
	 * arrives.
	 */
	private Runnable recallCompletion;

	public RewardedAd(ManagerConfig config)
	{
		this.config = config;
	}

	/**
	 * Close, reward, show failure and the delayed recall can all land here, and callbackCalled
	 * lets only the first through. show resets the flag. The listener gets -1 on a reward,
	 * RewardedResultListener.NOT_REWARDED on a close without one and the platform code on show
	 * failure.
	 */
	private void callCompletion(boolean closed, int errorCode)
	{
		// Never call the completion twice
		if (callbackCalled)
		{
			return;
		}
		callbackCalled = true;

		Debug.log("Rewarded", "Calling completion (reward = " + containsReward + ")");
		if (resultListener != null)
		{
			resultListener.execute(errorCode);
		}
	}

	private void load()
	{
		implementation.load();
	}

	/**
	 * Each load failure posts one retry, e.g. a reloadAdInterval of 30 gives 30000 ms, and a retry
	 * that fails schedules another.
	 */
	private void scheduleReload()
	{
		Debug.log("Interstitial", "Will reload in " + config.reloadAdInterval + "s");
		this.handler.postDelayed(() -> this.load(), Math.round(config.reloadAdInterval * 1000));
	}

	public boolean isReady()
	{
		return implementation.isReady();
	}

	@Override
	public void onRewardedVideoAdClicked()
	{
		Debug.log("Rewarded", "Click");
	}

	@Override
	public void onRewardedVideoAdClosed()
	{
		Debug.log("Rewarded", "Close");
		
		dismissed = true;
		
		if (containsReward)
		{
			// Reward already received. Call completion.
			callCompletion(true, -1);
		}
		else
		{
			// Some platforms tend to call this right after rewarding.
			int callbackWaitMs = Math.round(config.rewardCallbackWait * 1000);
			// E.g. a rewardCallbackWait of 0.5 posts recallCompletion 500 ms later; a reward
			// inside that window cancels it.
			Debug.log("Rewarded", "No reward yet. Delaying completion for " + callbackWaitMs + "ms.");
			handler.postDelayed(recallCompletion, callbackWaitMs);
		}
	}

	@Override
	public void onRewardedVideoAdEnded()
	{
		Debug.log("Rewarded", "End");
	}

	@Override
	public void onRewardedVideoLoadSucceeded()
	{

	}

	@Override
	public void onRewardedVideoAdOpened()
	{
		Debug.log("Rewarded", "Open");
	}

	@Override
	public void onRewardedVideoAdRewarded()
	{
		Debug.log("Rewarded", "Received reward");
		containsReward = true;

		if(dismissed)
		{
			// Dropping the pending no-reward completion means the listener hears -1 rather than
			// NOT_REWARDED.
			handler.removeCallbacks(recallCompletion);
			callCompletion(true, -1);
		}
	}


	@Override
	public void onRewardedVideoAdShowFailed(int code)
	{
		Debug.log("Rewarded", "Show failed");
		callCompletion(false, code);
	}

	@Override
	public void onRewardedVideoAdStarted()
	{
		Debug.log("Rewarded", "Start");
	}

	@Override
	public void onRewardedVideoAvailabilityChanged(boolean available)
	{
		Debug.log("Rewarded", "Availability changed = " + available);
	}

	@Override
	public void onRewardedVideoLoadFailed()
	{
		scheduleReload();
	}

	public void setListener(RewardedResultListener listener)
	{
		resultListener = listener;
	}

	public void setup()
	{
		Debug.log("Rewarded", "Initialize");

		// Posted callbacks run on the main looper of OpalibActivity.mainActivity, which must be
		// set before setup.
		this.handler = new Handler(OpalibActivity.mainActivity.getMainLooper());

		this.implementation = BaseAdsImplementationFactory.getInstance().buildRewardedImplementation();
		this.implementation.setRewardedListener(this);
		this.implementation.setup();

		recallCompletion = () -> {
			callCompletion(true, RewardedResultListener.NOT_REWARDED);
		};

		this.load();
	}

	public boolean show()
	{
		Debug.log("Rewarded", "Request show");

		// Before setup there is no implementation, so show returns false.
		if(implementation == null) return false;

		if(!isReady())
		{
			Debug.log("Rewarded", "Not ready");
		}

		// Cleared before every show so that events from an earlier showing don't decide this one's
		// result.
		containsReward = false;
		dismissed = false;
		callbackCalled = false;

		return this.implementation.show();
	}
}
