// Stand-in for Firebase Cloud Messaging's message: it carries the message's data.
package com.google.firebase.messaging;

import android.content.Intent;

import java.util.Map;

public class RemoteMessage
{
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data)
    {
        this.data = data;
    }

    /** The message as an intent whose extras are its data. */
    public Intent toIntent()
    {
        Intent intent = new Intent();
        for (Map.Entry<String, String> entry : data.entrySet())
            intent.putExtra(entry.getKey(), entry.getValue());
        return intent;
    }
}
