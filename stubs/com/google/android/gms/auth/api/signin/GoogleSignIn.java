// Stand-in for Google Sign-In (the sign-in service is not rebuilt): it remembers the signed-in
// account.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.Scope;

public class GoogleSignIn
{
    static GoogleSignInAccount lastSignedInAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options)
    {
        return new GoogleSignInClient(options);
    }

    /**
     * Ignores the context; the account lives only in memory, unlike Google Sign-In, which keeps it
     * across restarts.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context)
    {
        return lastSignedInAccount;
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes)
    {
        if (account == null)
            return false;
        for (Scope scope : scopes)
            if (!account.grantedScopes.contains(scope.uri))
                return false;
        return true;
    }
}
