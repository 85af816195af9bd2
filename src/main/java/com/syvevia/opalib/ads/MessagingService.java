package com.syvevia.opalib.ads;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.syvevia.opalib.activity.OpalibActivity;

/**
 * Receives Firebase Cloud Messaging callbacks. Deleted-message and token events are only logged
 * here; only received messages cause any further work.
 */
public class MessagingService extends FirebaseMessagingService
{
    /**
     * Requests the current registration token asynchronously. The outcome arrives on the listener
     * and is only logged; it is never returned or stored.
     */
    public static void queryFirebaseToken()
    {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.w("OPMS", "Fetching FCM registration token failed", task.getException());
                    return;
                }

                // Get new FCM registration token
                String token = task.getResult();

                Log.d("OPMS", "Token received: " + token);
            }
        });
    }

    @Override
    public void onDeletedMessages()
    {
        Log.d("OPMS", "Deleted messages: ");
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        Log.d("OPMS", "Message received!");

        // The message intent goes to the main activity only if that activity exists and the intent
        // carries extras or data. Otherwise the message is only logged.
        Intent intent = remoteMessage.toIntent();
        // Forward the notification intent so its deep links get checked
        if(OpalibActivity.mainActivity != null && intent != null)
        {
            if(intent.getExtras() != null || intent.getData() != null)
            {
                OpalibActivity.mainActivity.checkIntent(remoteMessage.toIntent(), false);
            }
        }
    }


    /**
     * Called if the registration token is updated.
     *
     * @param refreshedToken The updated device token.
     */
    @Override
    public void onNewToken(String refreshedToken)
    {
        // The refreshed token is only logged; nothing here stores or sends it.
        Log.d("OPMS", "Refreshed token: " + refreshedToken);
    }
}
