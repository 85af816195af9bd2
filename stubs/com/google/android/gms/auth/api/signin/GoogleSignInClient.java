// Stand-in for Google Sign-In's client: silent sign-in works only with a remembered account; the
// sign-in screen is started with getSignInIntent and answers as an activity result.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient
{
    /** The sign-in screen's intent; its answer adds the account's EXTRA_ID and EXTRA_NAME. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_SCOPES = "scopes";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_NAME = "name";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options)
    {
        this.options = options;
    }

    public Task<GoogleSignInAccount> silentSignIn()
    {
        return Tasks.call(() -> {
            if (GoogleSignIn.lastSignedInAccount == null)
                throw new IllegalStateException("Sign-in required");
            return GoogleSignIn.lastSignedInAccount;
        });
    }

    public Intent getSignInIntent()
    {
        Scope[] scopes = options.getScopeArray();
        String[] uris = new String[scopes.length];
        for (int i = 0; i < scopes.length; i++)
            uris[i] = scopes[i].uri;
        return new Intent(ACTION_SIGN_IN).putExtra(EXTRA_SCOPES, uris);
    }

    public Task<Void> signOut()
    {
        return Tasks.call(() -> {
            GoogleSignIn.lastSignedInAccount = null;
            return null;
        });
    }
}
