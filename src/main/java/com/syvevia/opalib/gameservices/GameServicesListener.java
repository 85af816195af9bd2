/*
 * Callbacks for sign-in and saved-game results; snapshot metadata comes as one title and
 * last-modified time per call, followed by one completion.
 */
package com.syvevia.opalib.gameservices;

public interface GameServicesListener
{
    void onSignInResult(GameServicesResult result, String uid, String name);

    void onSnapshotContentLoaded(GameServicesResult result, byte[] data);

    void onSnapshotContentSaved(GameServicesResult result);

    void onSnapshotMetadataLoaded(String name, long lastModifiedTimestampMilliseconds);

    void onSnapshotMetadataLoadedComplete(GameServicesResult result);
}
