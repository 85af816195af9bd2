// Stand-in for Play Games' snapshot metadata: a save's title and last-modified time.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadata
{
    private final String title;
    private final long lastModifiedTimestamp;

    public SnapshotMetadata(String title, long lastModifiedTimestamp)
    {
        this.title = title;
        this.lastModifiedTimestamp = lastModifiedTimestamp;
    }

    public String getTitle()
    {
        return title;
    }

    public long getLastModifiedTimestamp()
    {
        return lastModifiedTimestamp;
    }

    /** A copy that outlives the buffer that this entry came from. */
    public SnapshotMetadata freeze()
    {
        return new SnapshotMetadata(title, lastModifiedTimestamp);
    }
}
