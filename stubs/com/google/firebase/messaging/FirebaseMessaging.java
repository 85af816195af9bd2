// Stand-in for Firebase Cloud Messaging's client: it issues this device's registration token once
// and keeps it.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging
{
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private String token;

    public static FirebaseMessaging getInstance()
    {
        return instance;
    }

    /** The registration token, answered on the main looper. */
    public Task<String> getToken()
    {
        return Tasks.call(() -> {
            if (token == null)
                token = UUID.randomUUID().toString();
            return token;
        });
    }
}
