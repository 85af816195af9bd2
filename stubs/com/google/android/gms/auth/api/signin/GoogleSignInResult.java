// Stand-in for Google Sign-In's result of the sign-in screen: the account, or a failed status.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult
{
    private final GoogleSignInAccount account;

    private GoogleSignInResult(GoogleSignInAccount account)
    {
        this.account = account;
    }

    /** Reads the screen's answer; a signed-in account is remembered. */
    public static GoogleSignInResult fromIntent(Intent data)
    {
        String id = data.getStringExtra(GoogleSignInClient.EXTRA_ID);
        if (id == null)
            return new GoogleSignInResult(null);
        GoogleSignIn.lastSignedInAccount = new GoogleSignInAccount(id, data.getStringExtra(GoogleSignInClient.EXTRA_NAME), data.getStringArrayExtra(GoogleSignInClient.EXTRA_SCOPES));
        return new GoogleSignInResult(GoogleSignIn.lastSignedInAccount);
    }

    public boolean isSuccess()
    {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount()
    {
        return account;
    }

    public Status getStatus()
    {
        return new Status(null);
    }
}
