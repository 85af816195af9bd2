// Stand-in for Play Games' snapshot contents: a save's bytes.
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class SnapshotContents
{
    private byte[] bytes;

    public SnapshotContents(byte[] bytes)
    {
        this.bytes = bytes;
    }

    public byte[] readFully() throws IOException
    {
        return bytes.clone();
    }

    public boolean writeBytes(byte[] content)
    {
        bytes = content.clone();
        return true;
    }
}
