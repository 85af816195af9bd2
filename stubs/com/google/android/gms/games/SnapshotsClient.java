// Stand-in for Play Games' saved games (the service is not rebuilt): saves by title with their
// bytes and last-modified time, in memory. A commit over a save changed since it was opened leaves
// a conflict that the next open returns. Without a signed-in account every call fails. Answers come
// on the main looper.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class SnapshotsClient
{
    public static final String ACTION_SELECT_SNAPSHOT = "com.google.android.gms.games.SELECT_SNAPSHOT";

    /**
     * Saves live in static memory, shared by every client and account and lost with the process,
     * unlike Play Games, which keeps them on its server.
     */
    private static final Map<String, Snapshot> saves = new HashMap<>();
    private static final Map<String, Snapshot> conflicts = new HashMap<>();

    private final GoogleSignInAccount account;

    SnapshotsClient(GoogleSignInAccount account)
    {
        this.account = account;
    }

    private <T> Task<T> answer(Callable<T> callable)
    {
        return Tasks.call(() -> {
            if (account == null)
                throw new IllegalStateException("Sign-in required");
            return callable.call();
        });
    }

    /** An opened copy of the save, holding the metadata that it was opened from. */
    private static Snapshot opened(Snapshot save) throws Exception
    {
        return new Snapshot(save.getMetadata(), new SnapshotContents(save.getSnapshotContents().readFully()));
    }

    private static DataOrConflict<Snapshot> open(String title, Snapshot save) throws Exception
    {
        Snapshot conflicting = conflicts.get(title);
        if (conflicting != null)
            return new DataOrConflict<>(null, new SnapshotConflict(title, opened(save), opened(conflicting)));
        return new DataOrConflict<>(opened(save), null);
    }

    /**
     * forceReload is ignored; each call reads the in-memory saves.
     */
    public Task<AnnotatedData<SnapshotMetadataBuffer>> load(boolean forceReload)
    {
        return answer(() -> {
            ArrayList<SnapshotMetadata> metadata = new ArrayList<>();
            for (Snapshot save : saves.values())
                metadata.add(save.getMetadata());
            return new AnnotatedData<>(new SnapshotMetadataBuffer(metadata));
        });
    }

    public Task<DataOrConflict<Snapshot>> open(SnapshotMetadata metadata)
    {
        return open(metadata.getTitle(), false);
    }

    public Task<DataOrConflict<Snapshot>> open(String title, boolean createIfMissing)
    {
        return answer(() -> {
            Snapshot save = saves.get(title);
            if (save == null && !createIfMissing)
                throw new FileNotFoundException(title);
            if (save == null)
                return new DataOrConflict<>(new Snapshot(new SnapshotMetadata(title, 0), new SnapshotContents(new byte[0])), null);
            return open(title, save);
        });
    }

    /**
     * The conflict id here is the save's title, and the given snapshot is stored as it is.
     */
    public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot)
    {
        return answer(() -> {
            saves.put(conflictId, snapshot);
            conflicts.remove(conflictId);
            return open(conflictId, snapshot);
        });
    }

    /**
     * metadataChange is ignored, unlike Play Games: no description, played time or cover image is
     * applied, only the title and a new modified time.
     */
    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange metadataChange)
    {
        return answer(() -> {
            String title = snapshot.getMetadata().getTitle();
            Snapshot commit = new Snapshot(new SnapshotMetadata(title, System.currentTimeMillis()), snapshot.getSnapshotContents());
            Snapshot save = saves.get(title);
            if (save != null && save.getMetadata() != snapshot.getMetadata())
                conflicts.put(title, commit);
            else
                saves.put(title, commit);
            return commit.getMetadata();
        });
    }

    public Task<Void> discardAndClose(Snapshot snapshot)
    {
        // Does nothing here, not even closing the snapshot.
        return answer(() -> null);
    }

    public Task<Intent> getSelectSnapshotIntent(String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots)
    {
        return answer(() -> new Intent(ACTION_SELECT_SNAPSHOT)
                .putExtra("title", title)
                .putExtra("allowAddButton", allowAddButton)
                .putExtra("allowDelete", allowDelete)
                .putExtra("maxSnapshots", maxSnapshots));
    }

    public static class DataOrConflict<T>
    {
        private final T data;
        private final SnapshotConflict conflict;

        DataOrConflict(T data, SnapshotConflict conflict)
        {
            this.data = data;
            this.conflict = conflict;
        }

        public boolean isConflict()
        {
            return conflict != null;
        }

        public T getData()
        {
            return data;
        }

        public SnapshotConflict getConflict()
        {
            return conflict;
        }
    }

    public static class SnapshotConflict
    {
        private final String conflictId;
        private final Snapshot snapshot;
        private final Snapshot conflictingSnapshot;

        SnapshotConflict(String conflictId, Snapshot snapshot, Snapshot conflictingSnapshot)
        {
            this.conflictId = conflictId;
            this.snapshot = snapshot;
            this.conflictingSnapshot = conflictingSnapshot;
        }

        public String getConflictId()
        {
            return conflictId;
        }

        public Snapshot getSnapshot()
        {
            return snapshot;
        }

        public Snapshot getConflictingSnapshot()
        {
            return conflictingSnapshot;
        }
    }
}
