// Stand-in for Google Play services' status of a failed call, with the resolution that may fix it.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class Status
{
    private final PendingIntent resolution;

    public Status(PendingIntent resolution)
    {
        this.resolution = resolution;
    }

    public boolean hasResolution()
    {
        return resolution != null;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException
    {
        if (resolution == null)
            throw new IntentSender.SendIntentException("no resolution");
        activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
    }
}
