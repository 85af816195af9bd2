/*
 * Checks what starting the app does, with OPApplication's JUCE start replaced by a shadow that
 * only records its context. Also checks that the crash handler logs a crash before handing it to
 * the handler that was set before it.
 */
package com.syvevia.opalib.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;

import com.syvevia.opalib.activity.OpalibActivity;
import com.syvevia.opalib.crashanalytics.CrashAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppStartTest.ShadowOPApplication.class)
public class AppStartTest
{
    @Implements(OPApplication.class)
    public static class ShadowOPApplication extends ShadowApplication
    {
        /**
         * Set by the shadowed initialiseJUCE; it stays null if the app never calls that method.
         */
        static Context juceContext;

        @Implementation
        protected static void initialiseJUCE(Context context)
        {
            juceContext = context;
        }
    }

    private static boolean logged(int level, String message)
    {
        return ShadowLog.getLogs().stream().anyMatch(log -> log.type == level && log.msg.equals(message));
    }

    @Test
    public void startingTheAppLoadsTheLibraryStartsJuceAndTheActivity()
    {
        OpalibActivity activity = Robolectric.buildActivity(OpalibActivity.class).setup().get();

        // A lambda's class name begins with the name of the class that defines it, so this proves
        // that CrashAnalytics installed the default handler.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName().startsWith(CrashAnalytics.class.getName()));
        assertTrue(logged(Log.DEBUG, "OPALIB | ReLinker | Load dependencies and library juce_jni"));
        assertSame(RuntimeEnvironment.getApplication(), ShadowOPApplication.juceContext);
        assertSame(activity, OpalibActivity.mainActivity);

        // Level 20 is passed straight through, and the test checks the warning text it produces.
        RuntimeEnvironment.getApplication().onTrimMemory(20);
        assertTrue(logged(Log.WARN, "onTrimMemory called with level :20"));
    }

    @Test
    public void aCrashIsLoggedThenHandedOn()
    {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        // A recording handler stands in as the previous handler, which CrashAnalytics.setup must
        // chain to.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.add(throwable));
        CrashAnalytics.setup();
        RuntimeException crash = new RuntimeException("boom");

        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        // The original handler is restored before the asserts, so a failing assert cannot leave
        // the test's chain installed.
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertEquals(List.of(crash), handedOn);
        // Identity check: the logged error must carry the very exception that was thrown.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.type == Log.ERROR && log.throwable == crash));
    }
}
