/*
 * Writes debug-level messages to android.util.Log under the caller's tag.
 */
package com.syvevia.opalib.debug;

import android.util.Log;

public class Debug
{
    public static void log(String tag, String message)
    {
        Log.d(tag, message);
    }
}
