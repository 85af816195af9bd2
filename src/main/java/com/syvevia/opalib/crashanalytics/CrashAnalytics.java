package com.syvevia.opalib.crashanalytics;

import android.util.Log;

/**
 * Crash reporting through android.util.Log. setup installs a default uncaught-exception handler
 * that logs the crash and hands it on to the handler that was there before.
 */
public class CrashAnalytics
{
    private static final String TAG = "CrashAnalytics";

    public static void setup()
    {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            Log.e(TAG, "Uncaught exception in " + thread.getName(), throwable);
            if (previous != null)
                previous.uncaughtException(thread, throwable);
        });
    }

    public static void log(String message)
    {
        Log.i(TAG, message);
    }

    public static void warning(String message)
    {
        Log.w(TAG, message);
    }

    public static void error(String message)
    {
        Log.e(TAG, message);
    }

    public static void recordException(Throwable throwable)
    {
        Log.e(TAG, throwable.toString(), throwable);
    }
}
