// Stand-in for Play Games' snapshot metadata change; a commit keeps the metadata's title.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange
{
    public static class Builder
    {
        public Builder fromMetadata(SnapshotMetadata metadata)
        {
            return this;
        }

        public SnapshotMetadataChange build()
        {
            return new SnapshotMetadataChange();
        }
    }
}
