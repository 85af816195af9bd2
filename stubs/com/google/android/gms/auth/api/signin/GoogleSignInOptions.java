// Stand-in for Google Sign-In's options: the scopes that a sign-in asks for.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoogleSignInOptions
{
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(new Scope("https://www.googleapis.com/auth/games_lite"));

    private final Scope[] scopes;

    private GoogleSignInOptions(Scope... scopes)
    {
        this.scopes = scopes;
    }

    public Scope[] getScopeArray()
    {
        return scopes.clone();
    }

    public static class Builder
    {
        private final List<Scope> scopes;

        public Builder(GoogleSignInOptions options)
        {
            scopes = new ArrayList<>(Arrays.asList(options.scopes));
        }

        public Builder requestScopes(Scope... more)
        {
            // Duplicate scopes are kept, unlike Google Sign-In, which holds them as a set.
            scopes.addAll(Arrays.asList(more));
            return this;
        }

        public GoogleSignInOptions build()
        {
            return new GoogleSignInOptions(scopes.toArray(new Scope[0]));
        }
    }
}
