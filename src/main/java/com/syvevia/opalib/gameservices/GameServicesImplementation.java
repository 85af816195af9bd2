/*
 * Drives Google Play Games sign-in and snapshot reads and writes, and reports every outcome to the
 * GameServicesListener given at construction. initialize must come first: it builds the sign-in
 * client and registers onActivityResult with Cocos2dxHelper so that interactive sign-in results
 * return here. signIn ends in onSignIn, which stores the _signedInAccount used by every snapshot
 * call. loadAllSnapshotMetadata fills _idToMetadata by title, and loadSnapshotContent opens only
 * names found there; saveSnapshotContent opens or creates a snapshot by name, settles conflicts,
 * writes the bytes and commits them.
 */
package com.syvevia.opalib.gameservices;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.syvevia.opalib.crashanalytics.CrashAnalytics;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;

public class GameServicesImplementation
{
    private final GameServicesListener _listener;
    /**
     * Request codes matched in onActivityResult; any other startActivityForResult caller using the
     * same values would be dispatched here too.
     */
    private final int RC_SIGN_IN = 2030;
    private final int RC_PROMPT_SIGN_IN = 2031;
    private final String LOG_TAG = "OPGameServices";

    private Activity _activity;
    /**
     * Maps snapshot titles to metadata; written by loadAllSnapshotMetadata and
     * saveSnapshotContent, read by loadSnapshotContent, and a repeated title replaces the earlier
     * entry.
     */
    private final Map<String, SnapshotMetadata> _idToMetadata = new HashMap<>();

    private GoogleSignInClient _client;
    /**
     * Null until onSignIn runs and again after signOut completes; every snapshot call passes it to
     * Games.getSnapshotsClient.
     */
    private GoogleSignInAccount _signedInAccount;

    public GameServicesImplementation(GameServicesListener listener)
    {
        _listener = listener;
    }

    /**
     * Reads the whole snapshot into one array and reports it with SUCCESS, or reports
     * FAILED_UNKNOWN with null data on an IOException; callers close the snapshot afterwards.
     */
    private void readSnapshotContents(SnapshotContents snapshotContents)
    {
        try
        {
            byte[] contents = snapshotContents.readFully();
            _listener.onSnapshotContentLoaded(GameServicesResult.SUCCESS, contents);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            _listener.onSnapshotContentLoaded(GameServicesResult.FAILED_UNKNOWN, null);
        }
    }

    /**
     * Replaces the open snapshot's bytes and commits them, building the change from the current
     * metadata so its other fields stay as they were; commitAndClose also closes the snapshot, and
     * its outcome goes to onSnapshotContentSaved.
     */
    private void saveSnapshotContent(Snapshot snapshot, byte[] content)
    {
        SnapshotContents snapshotContents = snapshot.getSnapshotContents();
        snapshotContents.writeBytes(content);

        SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                .fromMetadata(snapshot.getMetadata())
                .build();

        SnapshotsClient snapshotsClient =
                Games.getSnapshotsClient(_activity, _signedInAccount);
        snapshotsClient.commitAndClose(snapshot, metadataChange)
                .addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>()
                {
                    @Override
                    public void onComplete(Task<SnapshotMetadata> task)
                    {
                        if (task.isSuccessful())
                        {
                            Log.d(LOG_TAG, "Written to snapshot");
                            _listener.onSnapshotContentSaved(GameServicesResult.SUCCESS);
                        }
                        else
                        {
                            Log.d(LOG_TAG, "Failed to write to snapshot");
                            _listener.onSnapshotContentSaved(GameServicesResult.FAILED_UNKNOWN);
                        }
                    }
                });
    }

    /**
     * Turns the sign-in activity's returned intent into a result: a null result, or a failure
     * without a resolution, reports FAILED_UNKNOWN with null id and name; success goes through
     * onSignIn; and a failure with a resolution starts that resolution under RC_PROMPT_SIGN_IN
     * without calling the listener here.
     */
    private void signInResult(Intent data)
    {
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);


        if (result == null)
        {
            Log.d(LOG_TAG, "null result");
            _listener.onSignInResult(GameServicesResult.FAILED_UNKNOWN, null, null);
            return;
        }

        if (result.isSuccess())
        {
            Log.d(LOG_TAG, "SignInResult: Success");
            // The signed in account is stored in the result.
            GoogleSignInAccount signedInAccount = result.getSignInAccount();
            onSignIn(signedInAccount);
        }
        else
        {
            Status status = result.getStatus();
            if (status.hasResolution())
            {
                // The RC_PROMPT_SIGN_IN result still needs handling because of this
                try
                {
                    Log.d(LOG_TAG, "Starting resolution");
                    status.startResolutionForResult(_activity, RC_PROMPT_SIGN_IN);
                }
                catch (IntentSender.SendIntentException e)
                {
                    // The intent was canceled before it was sent.
                    Log.d(LOG_TAG, "Exception on starting resolution");
                    e.printStackTrace();

                    CrashAnalytics.recordException(e);

                    _listener.onSignInResult(GameServicesResult.FAILED_UNKNOWN, null, null);
                }
            }
            else
            {
                Log.d(LOG_TAG, "SignInResult: no resolution");
                _listener.onSignInResult(GameServicesResult.FAILED_UNKNOWN, null, null);
            }
        }
    }

    private void onPromptSignIn(Intent data)
    {

    }

    /**
     * The two request codes are checked independently and any other code is ignored; the method
     * returns false in every case.
     */
    private boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == RC_SIGN_IN)
        {
            Log.d(LOG_TAG, "Sign in result code: " + resultCode);
            signInResult(data);
        }

        if (requestCode == RC_PROMPT_SIGN_IN)
        {
            onPromptSignIn(data);
        }

        return false;
    }

    /**
     * The account is stored before the listener hears SUCCESS, so a snapshot request made from
     * inside that callback already uses it.
     */
    private void onSignIn(GoogleSignInAccount googleAccount)
    {
        this._signedInAccount = googleAccount;
        this._listener.onSignInResult(GameServicesResult.SUCCESS, googleAccount.getId(), googleAccount.getDisplayName());
    }

    /**
     * Adds the Drive app-folder scope, which saved games need, to the default games sign-in
     * options.
     */
    public void initialize(Activity activity)
    {
        GoogleSignInOptions signInOptions = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestScopes(Drive.SCOPE_APPFOLDER)
                .build();

        _activity = activity;
        _client = GoogleSignIn.getClient(activity, signInOptions);
        // Activity results reach onActivityResult only through this registration, so the
        // interactive path of signIn depends on initialize having run.
        Cocos2dxHelper.addOnActivityResultListener((requestCode, resultCode, data) -> onActivityResult(requestCode, resultCode, data));
    }


    public boolean isSignedIn()
    {
        // An expired account counts as signed out even while it is still stored.
        return _signedInAccount != null && !_signedInAccount.isExpired();
    }

    public void loadAllSnapshotMetadata()
    {
        SnapshotsClient snapshotsClient =
                Games.getSnapshotsClient(_activity, _signedInAccount);

        // Deleted snapshots are requested too, so their titles can also enter the map and reach
        // the callbacks.
        boolean includeDeleted = true;
        Task<AnnotatedData<SnapshotMetadataBuffer>> snapshotsMetadataResult =
                snapshotsClient.load(includeDeleted);

        // A failed task reports FAILED_UNKNOWN, as does a successful one with no buffer; SUCCESS
        // is reported only after every entry has been reported.
        snapshotsMetadataResult.addOnCompleteListener(task -> {
            if (task.isSuccessful())
            {
                // The buffer may be null
                SnapshotMetadataBuffer snapshotMetadataBuffer =
                        task.getResult().get();
                if (snapshotMetadataBuffer == null)
                {
                    _listener.onSnapshotMetadataLoadedComplete(GameServicesResult.FAILED_UNKNOWN);
                    return;
                }

                // freeze copies each entry out of the buffer, which is needed because the buffer
                // is released below; each title then gets one onSnapshotMetadataLoaded call.
                for (SnapshotMetadata snapshotMetadata : snapshotMetadataBuffer)
                {
                    _idToMetadata.put(snapshotMetadata.getTitle(), snapshotMetadata.freeze());

                    _listener.onSnapshotMetadataLoaded(snapshotMetadata.getTitle(), snapshotMetadata.getLastModifiedTimestamp());
                }
                snapshotMetadataBuffer.release();
                _listener.onSnapshotMetadataLoadedComplete(GameServicesResult.SUCCESS);
            }
            else
            {
                _listener.onSnapshotMetadataLoadedComplete(GameServicesResult.FAILED_UNKNOWN);
            }
        });
    }

    public void loadSnapshotContent(String saveName)
    {
        SnapshotsClient snapshotsClient =
                Games.getSnapshotsClient(_activity, _signedInAccount);

        SnapshotMetadata metadata = _idToMetadata.get(saveName);
        // A title that was neither loaded nor saved earlier fails with
        // FAILED_SNAPSHOT_NAME_NOT_FOUND before any snapshot is opened.
        if (metadata == null)
        {
            _listener.onSnapshotContentLoaded(GameServicesResult.FAILED_SNAPSHOT_NAME_NOT_FOUND, null);
            return;
        }

        Task<SnapshotsClient.DataOrConflict<Snapshot>> open = snapshotsClient.open(metadata);
        open.addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>()
        {
            @Override
            public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task)
            {
                if (task.isSuccessful())
                {
                    SnapshotsClient.DataOrConflict<Snapshot> oc = task.getResult();
                    if (oc.isConflict())
                    {
                        SnapshotsClient.SnapshotConflict conflict = oc.getConflict();
                        Snapshot conflictingSnapshot = conflict.getConflictingSnapshot();

                        // Resolve between conflicts by selecting the newest of the conflicting snapshots.
                        Snapshot snapshot = conflict.getSnapshot();

                        Snapshot resolvedSnapshot = snapshot;
                        // The later modification time wins; e.g. 2000 against 1000 picks the 2000
                        // snapshot, and on a tie conflict.getSnapshot() is kept.
                        if (conflictingSnapshot.getMetadata().getLastModifiedTimestamp() >
                                snapshot.getMetadata().getLastModifiedTimestamp()) {
                            resolvedSnapshot = conflictingSnapshot;
                        }

                        // The open task is replaced by the resolve task, whose result is handled
                        // by the inner listener below.
                        task = snapshotsClient.resolveConflict(
                                conflict.getConflictId(), resolvedSnapshot);

                        task.addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>()
                        {
                            @Override
                            public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task)
                            {
                                if(task.isSuccessful())
                                {
                                    SnapshotsClient.DataOrConflict<Snapshot> oc = task.getResult();
                                    // If resolving ends in another conflict, getData is null and
                                    // the load reports FAILED_UNKNOWN.
                                    Snapshot snapshot = oc.getData();
                                    if (snapshot == null)
                                    {
                                        _listener.onSnapshotContentLoaded(GameServicesResult.FAILED_UNKNOWN, null);
                                    }
                                    else
                                    {
                                        readSnapshotContents(snapshot.getSnapshotContents());
                                        // The snapshot is only read, so it is discarded rather
                                        // than committed, which closes it without writing.
                                        snapshotsClient.discardAndClose(snapshot);
                                    }
                                }
                                else
                                {
                                    _listener.onSnapshotContentLoaded(GameServicesResult.FAILED_UNKNOWN, null);
                                }
                            }
                        });
                    }
                    else
                    {
                        Snapshot snapshot = oc.getData();
                        if (snapshot == null)
                        {
                            _listener.onSnapshotContentLoaded(GameServicesResult.FAILED_UNKNOWN, null);
                        }
                        else
                        {
                            readSnapshotContents(snapshot.getSnapshotContents());
                            snapshotsClient.discardAndClose(snapshot);
                        }
                    }
                }
                else
                {
                    _listener.onSnapshotContentLoaded(GameServicesResult.FAILED_UNKNOWN, null);
                }
            }
        });
    }

    public void showSnapshots()
    {
        SnapshotsClient snapshotsClient =
                Games.getSnapshotsClient(_activity, _signedInAccount);

        // Requests the save picker titled See my saves, with its add and delete buttons enabled
        // and at most five entries; a failure to build the intent is only logged.
        Task<Intent> intentTask = snapshotsClient.getSelectSnapshotIntent("See my saves", true, true, 5);
        intentTask.addOnSuccessListener(new OnSuccessListener<Intent>()
        {
            @Override
            public void onSuccess(Intent intent)
            {
                Log.d(LOG_TAG, "Launching snapshots activity");
                _activity.startActivityForResult(intent, 666);
            }
        })
                .addOnFailureListener(new OnFailureListener()
                {
                    @Override
                    public void onFailure(Exception exception)
                    {
                        Log.d(LOG_TAG, "Activity failure: " + exception.getLocalizedMessage());
                    }
                });
    }

    /**
     * Tries three routes in turn: the last signed-in account if it already holds the default games
     * scopes, then a silent sign-in, then the interactive sign-in activity, whose result returns
     * through onActivityResult under RC_SIGN_IN.
     */
    public void signIn()
    {
        GoogleSignInOptions signInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(_activity);
        if (GoogleSignIn.hasPermissions(account, signInOptions.getScopeArray()))
        {
            onSignIn(account);
        }
        else
        {
            Task<GoogleSignInAccount> task = _client.silentSignIn();
            task.addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>()
            {
                @Override
                public void onComplete(Task<GoogleSignInAccount> task)
                {
                    if (task.isSuccessful())
                    {
                        GoogleSignInAccount signedInAccount = task.getResult();
                        onSignIn(signedInAccount);
                    }
                    else
                    {
                        Intent intent = _client.getSignInIntent();
                        _activity.startActivityForResult(intent, RC_SIGN_IN);
                    }
                }
            });
        }
    }

    /**
     * _signedInAccount is cleared only in the completion callback, whatever the task's outcome, so
     * isSignedIn keeps its earlier answer until sign-out finishes.
     */
    public void signOut()
    {
        _client.signOut().addOnCompleteListener(new OnCompleteListener<Void>()
        {
            @Override
            public void onComplete(Task<Void> task)
            {
                // At this point, the user is signed out.
                _signedInAccount = null;
            }
        });
    }

    /**
     * Opens the named snapshot, creating it if absent, and passes it to the private overload,
     * which writes and commits the content; every failure path reports FAILED_UNKNOWN through
     * onSnapshotContentSaved.
     */
    public void saveSnapshotContent(String saveName, byte[] content)
    {
        SnapshotsClient snapshotsClient =
                Games.getSnapshotsClient(_activity, _signedInAccount);

        boolean createIfMissing = true;

        Task<SnapshotsClient.DataOrConflict<Snapshot>> open = snapshotsClient.open(saveName, createIfMissing);
        open.addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>()
        {
            @Override
            public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task)
            {
                if (task.isSuccessful())
                {
                    if (task.getResult().isConflict())
                    {
                        // The new content replaces either side, so the conflict is resolved to the
                        // saved snapshot and its result comes back here.
                        SnapshotsClient.SnapshotConflict conflict = task.getResult().getConflict();
                        // Passing this listener again means a further conflict is resolved the
                        // same way, round after round.
                        snapshotsClient.resolveConflict(conflict.getConflictId(), conflict.getSnapshot()).addOnCompleteListener(this);
                        return;
                    }
                    Snapshot snapshot = task.getResult().getData();

                    if (snapshot != null)
                    {
                        // Recording the metadata lets a later loadSnapshotContent find this title
                        // without a fresh metadata load.
                        _idToMetadata.put(snapshot.getMetadata().getTitle(), snapshot.getMetadata());
                        saveSnapshotContent(snapshot, content);
                    }
                    else
                    {
                        _listener.onSnapshotContentSaved(GameServicesResult.FAILED_UNKNOWN);
                    }
                }
                else
                {
                    _listener.onSnapshotContentSaved(GameServicesResult.FAILED_UNKNOWN);
                }
            }
        });
    }
}
