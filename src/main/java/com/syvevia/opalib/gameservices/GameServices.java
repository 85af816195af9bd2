/*
 * Static entry points for Play Games sign-in and snapshot saves, all delegating to one
 * GameServicesImplementation. The same singleton is that implementation's listener: each reported
 * result is turned into its integer code and passed to the matching native cpp method, posted to
 * the UI thread of OpalibActivity.mainActivity. initialize must run before the other calls,
 * because it hands the implementation its activity, and OpalibActivity.mainActivity must still be
 * set when results arrive.
 */
package com.syvevia.opalib.gameservices;

import com.syvevia.opalib.activity.OpalibActivity;

public class GameServices implements GameServicesListener
{
    /**
     * Created eagerly at class load; the constructor passes this instance as the listener, so
     * every callback comes back here.
     */
    private static final GameServices _instance = new GameServices();

    private final GameServicesImplementation _implementation;

    private GameServices()
    {
        _implementation = new GameServicesImplementation(this);
    }

    public static void initialize()
    {
        _instance._implementation.initialize(OpalibActivity.mainActivity);
    }

    public static void loadSnapshotContent(String saveName)
    {
        _instance._implementation.loadSnapshotContent(saveName);
    }

    public static void loadSnapshotMetadata()
    {
        _instance._implementation.loadAllSnapshotMetadata();
    }

    public static void saveSnapshotContent(String saveName, byte[] data)
    {
        _instance._implementation.saveSnapshotContent(saveName, data);
    }

    public static void signIn()
    {
        _instance._implementation.signIn();
    }

    @Override
    public void onSignInResult(GameServicesResult result, String uid, String name)
    {
        // runOnUiThread runs the call at once when already on the UI thread and queues it
        // otherwise, so the native side always receives these results on that thread.
        OpalibActivity.mainActivity.runOnUiThread(() -> cppOnSignInResult(result.getCode(), uid, name));
    }

    @Override
    public void onSnapshotContentLoaded(GameServicesResult result, byte[] data)
    {
        OpalibActivity.mainActivity.runOnUiThread(() -> cppOnSnapshotContentLoaded(result.getCode(), data));
    }

    @Override
    public void onSnapshotContentSaved(GameServicesResult result)
    {
        OpalibActivity.mainActivity.runOnUiThread(() -> cppOnSnapshotContentSaved(result.getCode()));
    }

    @Override
    public void onSnapshotMetadataLoaded(String name, long lastModifiedTimestampMilliseconds)
    {
        // Called once for each snapshot title, before the single LoadedComplete call for the same
        // load.
        OpalibActivity.mainActivity.runOnUiThread(() -> cppOnSnapshotMetadataLoaded(name, lastModifiedTimestampMilliseconds));
    }

    @Override
    public void onSnapshotMetadataLoadedComplete(GameServicesResult result)
    {
        OpalibActivity.mainActivity.runOnUiThread(() -> cppOnSnapshotMetadataLoadedComplete(result.getCode()));
    }

    private native void cppOnSignInResult(int result, String uid, String name);

    private native void cppOnSnapshotContentLoaded(int result, byte[] data);

    private native void cppOnSnapshotContentSaved(int result);

    private native void cppOnSnapshotMetadataLoaded(String name, long lastModifiedTimestampMilliseconds);

    private native void cppOnSnapshotMetadataLoadedComplete(int result);
}
