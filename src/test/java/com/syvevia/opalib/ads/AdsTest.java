/*
 * Drives RewardedAd on Robolectric's paused main looper, where idleFor advances the clock so that
 * posted loads, retries and the reward wait run at exact moments. Each test builds the activity,
 * then an ad with a 2.5 s reload interval and a 0.5 s reward wait, and records every completion
 * code the ad reports.
 */
package com.syvevia.opalib.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.adnetwork.RewardedVideo;
import com.google.gson.JsonParser;
import com.syvevia.opalib.activity.OpalibActivity;
import com.syvevia.opalib.json.JsonDeserializer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
    private final List<Integer> completions = new ArrayList<>();
    private RewardedAd ad;

    private static void idleFor(long milliseconds)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
    }

    @Before
    public void setUp()
    {
        Robolectric.buildActivity(OpalibActivity.class).setup();
        ManagerConfig config = new ManagerConfig();
        config.reloadAdInterval = 2.5f;
        config.rewardCallbackWait = 0.5f;
        ad = new RewardedAd(config);
        // Every completion's error code is added to completions, so a list with one entry proves
        // there was a single completion.
        ad.setListener(completions::add);
        ad.setup();
    }

    @Test
    public void aShowRewardsAndCompletesOnce()
    {
        // Idling zero milliseconds runs whatever is already due, after which the ad must be ready.
        idleFor(0);
        assertTrue(ad.isReady());

        assertTrue(ad.show());
        idleFor(1000);

        // -1 is the rewarded code, and after the show the ad stays not ready until a new load.
        assertEquals(List.of(-1), completions);
        assertFalse(ad.isReady());
    }

    @Test
    public void aCloseBeforeTheRewardCompletesAfterTheWait()
    {
        ad.onRewardedVideoAdClosed();
        // The 0.5 s wait is 500 ms: at 499 ms nothing has completed, and one more millisecond
        // fires the not-rewarded completion.
        idleFor(499);
        assertEquals(List.of(), completions);

        idleFor(1);
        assertEquals(List.of(RewardedResultListener.NOT_REWARDED), completions);
    }

    @Test
    public void aRewardWithinTheWaitCompletesAtOnceAndOnlyOnce()
    {
        ad.onRewardedVideoAdClosed();
        idleFor(200);
        // A reward at 200 ms, inside the wait, completes at once with -1, and when the wait
        // expires later it adds no second entry.
        ad.onRewardedVideoAdRewarded();
        assertEquals(List.of(-1), completions);

        idleFor(1000);
        assertEquals(List.of(-1), completions);
    }

    @Test
    public void aShowBeforeTheLoadFailsWithThePlatformCode()
    {
        // Before any idle the load has not run, so show fails and the completion carries the
        // network's no-ad code.
        assertFalse(ad.show());
        idleFor(0);

        assertEquals(List.of(RewardedVideo.NO_AD_AVAILABLE), completions);
    }

    @Test
    public void aFailedLoadIsRetriedAfterTheInterval()
    {
        idleFor(0);
        ad.show();
        idleFor(0);

        // The show used up the loaded ad, so readiness now depends on the retry, which must land
        // exactly 2500 ms after the failed load.
        ad.onRewardedVideoLoadFailed();
        idleFor(2499);
        assertFalse(ad.isReady());
        idleFor(1);
        assertTrue(ad.isReady());
    }

    @Test
    public void platformConfigReadsBothKeySets()
    {
        // The two inputs spell the keys differently (bannerId against banner). One is parsed
        // directly and one through JsonDeserializer, and both must give the same four values.
        PlatformConfig fromIds = PlatformConfig.fromJsonObject(JsonParser.parseString(
                "{\"appKey\":\"k\",\"bannerId\":\"b\",\"interstitialId\":\"i\",\"rewardedId\":\"r\"}").getAsJsonObject());
        PlatformConfig fromNames = JsonDeserializer.deserialize(
                "{\"appKey\":\"k\",\"banner\":\"b\",\"interstitial\":\"i\",\"rewarded\":\"r\"}", PlatformConfig.class);

        for (PlatformConfig config : List.of(fromIds, fromNames))
            assertEquals("k b i r", config.appKey + " " + config.bannerId + " " + config.interstitialId + " " + config.rewardedId);
    }
}
