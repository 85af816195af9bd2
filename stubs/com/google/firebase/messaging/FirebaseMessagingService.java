// Stand-in for Firebase Cloud Messaging's service (the messaging server is not rebuilt): a message
// is delivered by calling onMessageReceived as the service would.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service
{
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage)
    {
    }

    public void onNewToken(String token)
    {
    }

    public void onDeletedMessages()
    {
    }
}
