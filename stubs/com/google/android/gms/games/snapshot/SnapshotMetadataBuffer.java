// Stand-in for Play Games' snapshot metadata buffer.
package com.google.android.gms.games.snapshot;

import java.util.Iterator;
import java.util.List;

/**
 * Iterates over a given metadata list; release empties that same list, so later iteration yields
 * nothing.
 */
public class SnapshotMetadataBuffer implements Iterable<SnapshotMetadata>
{
    private final List<SnapshotMetadata> metadata;

    public SnapshotMetadataBuffer(List<SnapshotMetadata> metadata)
    {
        this.metadata = metadata;
    }

    public void release()
    {
        metadata.clear();
    }

    @Override
    public Iterator<SnapshotMetadata> iterator()
    {
        return metadata.iterator();
    }
}
