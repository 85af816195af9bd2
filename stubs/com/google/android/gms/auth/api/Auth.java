// Stand-in for Google Play services' Auth entry point.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public class Auth
{
    public static final Auth GoogleSignInApi = new Auth();

    /** The sign-in screen's answer, or null when the screen gave no intent. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data)
    {
        return data == null ? null : GoogleSignInResult.fromIntent(data);
    }
}
