// Stand-in for the ad network's rewarded video (the ad service is not rebuilt): a load makes an ad
// available, a show plays it through to its reward and close, a show with none fails.
package com.adnetwork;

import android.os.Handler;
import android.os.Looper;

import com.syvevia.opalib.ads.RewardedAdListener;
import com.syvevia.opalib.ads.RewardedImplementation;

public class RewardedVideo implements RewardedImplementation
{
    /** The show failure's code when no ad is loaded. */
    public static final int NO_AD_AVAILABLE = 509;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedAdListener listener;
    private boolean available;

    @Override
    public void setRewardedListener(RewardedAdListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void setup()
    {
    }

    @Override
    public void load()
    {
        handler.post(() -> {
            available = true;
            listener.onRewardedVideoAvailabilityChanged(true);
            listener.onRewardedVideoLoadSucceeded();
        });
    }

    @Override
    public boolean isReady()
    {
        return available;
    }

    @Override
    public boolean show()
    {
        if (!available)
        {
            handler.post(() -> listener.onRewardedVideoAdShowFailed(NO_AD_AVAILABLE));
            return false;
        }
        available = false;
        handler.post(() -> {
            listener.onRewardedVideoAvailabilityChanged(false);
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoAdStarted();
            listener.onRewardedVideoAdEnded();
            listener.onRewardedVideoAdRewarded();
            listener.onRewardedVideoAdClosed();
        });
        return true;
    }
}
