/*
 * Checks GameServices against the Games client on Robolectric: sign-in through the sign-in screen,
 * saving and loading snapshots by title, listing metadata, resolving conflicts and showing the
 * picker. A shadow records every call to the native side as a line of text, where the codes 0, 1
 * and 2 are the ordinals of SUCCESS, FAILED_UNKNOWN and FAILED_SNAPSHOT_NAME_NOT_FOUND. Work is
 * posted to the main looper, so each step is followed by an idle before its result is checked.
 */
package com.syvevia.opalib.gameservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.syvevia.opalib.activity.OpalibActivity;

import java.lang.reflect.Field;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameServicesTest.ShadowGameServices.class)
public class GameServicesTest
{
    /** What reached the game's native side. */
    @Implements(GameServices.class)
    public static class ShadowGameServices
    {
        /**
         * Static, so it outlives each shadow instance; tests clear it once the setup calls are out
         * of the way.
         */
        static final List<String> results = new ArrayList<>();

        @Implementation
        protected void cppOnSignInResult(int result, String uid, String name)
        {
            results.add("signIn " + result + " " + uid + " " + name);
        }

        @Implementation
        protected void cppOnSnapshotContentLoaded(int result, byte[] data)
        {
            // A null payload prints as "null", as in the not-found case "loaded 2 null".
            results.add("loaded " + result + " " + (data == null ? null : new String(data)));
        }

        @Implementation
        protected void cppOnSnapshotContentSaved(int result)
        {
            results.add("saved " + result);
        }

        @Implementation
        protected void cppOnSnapshotMetadataLoaded(String name, long lastModifiedTimestampMilliseconds)
        {
            results.add("metadata " + name + " " + lastModifiedTimestampMilliseconds);
        }

        @Implementation
        protected void cppOnSnapshotMetadataLoadedComplete(int result)
        {
            results.add("metadata complete " + result);
        }
    }

    private OpalibActivity activity;

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The implementation that GameServices runs. */
    private static GameServicesImplementation implementation() throws Exception
    {
        // Both fields are private: _instance is read as a static field, and _implementation is
        // then read from that instance.
        Field instance = GameServices.class.getDeclaredField("_instance");
        Field implementation = GameServices.class.getDeclaredField("_implementation");
        instance.setAccessible(true);
        implementation.setAccessible(true);
        return (GameServicesImplementation) implementation.get(instance.get(null));
    }

    /** The sign-in screen that signIn started answers with the player's account, or without one. */
    private void answerSignInScreen(boolean withAccount)
    {
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // The answer copies the screen's intent, so the result goes back under the same request.
        Intent answer = new Intent(screen.intent);
        if (withAccount)
            answer.putExtra(GoogleSignInClient.EXTRA_ID, "p1").putExtra(GoogleSignInClient.EXTRA_NAME, "Ann");
        // With an account the answer is RESULT_OK carrying an id and a name; without one it is
        // RESULT_CANCELED, which reports code 1 with a null id and name.
        shadowOf(activity).callOnActivityResult(screen.requestCode, withAccount ? Activity.RESULT_OK : Activity.RESULT_CANCELED, answer);
        idle();
    }

    private void signIn()
    {
        GameServices.signIn();
        idle();
        answerSignInScreen(true);
        // Clearing here leaves only the test's own calls in results.
        ShadowGameServices.results.clear();
    }

    @Before
    public void setUp() throws Exception
    {
        activity = Robolectric.buildActivity(OpalibActivity.class).setup().get();
        GameServices.initialize();
        // Signing out first keeps a sign-in from an earlier test from carrying over into this one.
        implementation().signOut();
        idle();
        ShadowGameServices.results.clear();
    }

    @Test
    public void signInThroughTheSignInScreenReportsTheAccountThenReusesIt()
    {
        GameServices.signIn();
        idle();
        answerSignInScreen(true);
        // The second sign-in reports the same account without starting another screen, which the
        // null next-started check confirms.
        GameServices.signIn();
        idle();

        assertEquals(List.of("signIn 0 p1 Ann", "signIn 0 p1 Ann"), ShadowGameServices.results);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void backingOutOfTheSignInScreenFails()
    {
        GameServices.signIn();
        idle();
        answerSignInScreen(false);

        assertEquals(List.of("signIn 1 null null"), ShadowGameServices.results);
    }

    @Test
    public void signOutMakesIsSignedInFalse() throws Exception
    {
        signIn();
        assertTrue(implementation().isSignedIn());

        implementation().signOut();
        idle();

        assertFalse(implementation().isSignedIn());
    }

    @Test
    public void aSaveThenALoadByNameReturnsTheBytes()
    {
        signIn();

        // The save commits before the load runs, so the load returns the saved bytes under the
        // same title.
        GameServices.saveSnapshotContent("slot1", "level 3".getBytes());
        idle();
        GameServices.loadSnapshotContent("slot1");
        idle();

        assertEquals(List.of("saved 0", "loaded 0 level 3"), ShadowGameServices.results);
    }

    @Test
    public void savingBeforeSignInFails()
    {
        // Without a sign-in the save reports FAILED_UNKNOWN, code 1.
        GameServices.saveSnapshotContent("slot2", "level 1".getBytes());
        idle();

        assertEquals(List.of("saved 1"), ShadowGameServices.results);
    }

    @Test
    public void metadataListsEachTitleAndTime()
    {
        signIn();
        // The save's timestamp must fall between the clock readings taken before and after it.
        long before = Instant.now().toEpochMilli();
        GameServices.saveSnapshotContent("slot3", "a".getBytes());
        idle();
        long after = Instant.now().toEpochMilli();
        ShadowGameServices.results.clear();

        GameServices.loadSnapshotMetadata();
        idle();

        // Titles saved by earlier tests may be listed too, so the slot3 line is picked out by its
        // prefix.
        String slot3 = ShadowGameServices.results.stream().filter(result -> result.startsWith("metadata slot3 ")).findFirst().get();
        long time = Long.parseLong(slot3.substring("metadata slot3 ".length()));
        assertTrue(before <= time && time <= after);
        // The completion comes last, after every metadata line.
        assertEquals("metadata complete 0", ShadowGameServices.results.get(ShadowGameServices.results.size() - 1));
    }

    @Test
    public void anUnknownNameIsNotFound()
    {
        signIn();

        // An unknown title reports code 2 with no bytes.
        GameServices.loadSnapshotContent("missing");
        idle();

        assertEquals(List.of("loaded 2 null"), ShadowGameServices.results);
    }

    /** Saves "two" under the title here after another device opened it, then commits "three" from there. */
    private void leaveAConflictOn(String title) throws Exception
    {
        signIn();
        GameServices.saveSnapshotContent(title, "one".getBytes());
        idle();
        // Another device opens the save, then commits over the newer save of this one.
        SnapshotsClient otherDevice = Games.getSnapshotsClient(activity, GoogleSignIn.getLastSignedInAccount(activity));
        // Opening the snapshot here, before this device saves "two", gives the other device a copy
        // that it later commits over that save.
        Task<SnapshotsClient.DataOrConflict<Snapshot>> open = otherDevice.open(title, false);
        idle();
        Snapshot opened = open.getResult().getData();
        GameServices.saveSnapshotContent(title, "two".getBytes());
        idle();
        // The pause makes the other device's commit of "three" strictly newer than "two", so it is
        // clear which side is newer.
        Thread.sleep(5);
        opened.getSnapshotContents().writeBytes("three".getBytes());
        otherDevice.commitAndClose(opened, new SnapshotMetadataChange.Builder().build());
        idle();
        ShadowGameServices.results.clear();
    }

    @Test
    public void aConflictResolvesToTheNewerSnapshot() throws Exception
    {
        leaveAConflictOn("slot4");

        GameServices.loadSnapshotContent("slot4");
        idle();

        // The conflict resolves to the newer commit, so the load returns "three", not "two".
        assertEquals(List.of("loaded 0 three"), ShadowGameServices.results);
    }

    @Test
    public void aSaveOverAConflictResolvesItAndSaves() throws Exception
    {
        leaveAConflictOn("slot5");

        // Saving over the conflict must resolve it and still write "four", which the next load
        // returns.
        GameServices.saveSnapshotContent("slot5", "four".getBytes());
        idle();
        GameServices.loadSnapshotContent("slot5");
        idle();

        assertEquals(List.of("saved 0", "loaded 0 four"), ShadowGameServices.results);
    }

    @Test
    public void showSnapshotsStartsThePicker() throws Exception
    {
        signIn();

        implementation().showSnapshots();
        idle();

        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SnapshotsClient.ACTION_SELECT_SNAPSHOT, picker.intent.getAction());
        // The picker must start with the snapshot selection action and request code 666, as the
        // test pins them.
        assertEquals(666, picker.requestCode);
    }
}
