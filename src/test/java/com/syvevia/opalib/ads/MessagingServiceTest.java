/*
 * Checks MessagingService: a push with data becomes the main activity's intent, one without data
 * leaves the intent alone, and token events are logged under the OPMS tag. The activity is built
 * in the first field initializer, before the service is set up.
 */
package com.syvevia.opalib.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.syvevia.opalib.activity.OpalibActivity;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest
{
    private final OpalibActivity activity = Robolectric.buildActivity(OpalibActivity.class).setup().get();
    private final MessagingService service = Robolectric.setupService(MessagingService.class);

    private static List<String> logged(String prefix)
    {
        // Collects, in logging order, the messages logged under OPMS that start with the given
        // prefix.
        return ShadowLog.getLogsForTag("OPMS").stream().map(log -> log.msg).filter(message -> message.startsWith(prefix)).collect(Collectors.toList());
    }

    @Test
    public void aMessageWithDataBecomesTheActivityIntent()
    {
        service.onMessageReceived(new RemoteMessage(Map.of("link", "game://level/3")));

        assertEquals("game://level/3", activity.getIntent().getStringExtra("link"));
    }

    @Test
    public void aMessageWithoutDataLeavesTheIntent()
    {
        // Kept so the test can check by identity that an empty message replaces nothing.
        Intent launch = activity.getIntent();

        service.onMessageReceived(new RemoteMessage(Map.of()));

        assertSame(launch, activity.getIntent());
    }

    @Test
    public void tokenEventsAreLoggedAndTheTokenIsKept()
    {
        service.onNewToken("fresh");
        service.onDeletedMessages();
        MessagingService.queryFirebaseToken();
        // queryFirebaseToken answers on the main looper, so each call needs an idle before its log
        // line exists; both queries must log the same token.
        shadowOf(Looper.getMainLooper()).idle();
        MessagingService.queryFirebaseToken();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("Refreshed token: fresh"), logged("Refreshed token: "));
        assertEquals(List.of("Deleted messages: "), logged("Deleted messages: "));
        List<String> tokens = logged("Token received: ");
        assertEquals(2, tokens.size());
        assertEquals(tokens.get(0), tokens.get(1));
    }
}
