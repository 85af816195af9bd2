// Stand-in for Google Sign-In's account: who signed in, the scopes granted, and for how long.
package com.google.android.gms.auth.api.signin;

import java.util.Arrays;
import java.util.List;

public class GoogleSignInAccount
{
    /**
     * A fixed hour from creation, not the token's own expiry as in Google Sign-In.
     */
    private static final long LIFETIME_MILLIS = 60 * 60 * 1000;

    private final String id;
    private final String displayName;
    final List<String> grantedScopes;
    private final long expiresAt = System.currentTimeMillis() + LIFETIME_MILLIS;

    GoogleSignInAccount(String id, String displayName, String[] grantedScopes)
    {
        this.id = id;
        this.displayName = displayName;
        this.grantedScopes = Arrays.asList(grantedScopes);
    }

    public String getId()
    {
        return id;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public boolean isExpired()
    {
        return System.currentTimeMillis() > expiresAt;
    }
}
