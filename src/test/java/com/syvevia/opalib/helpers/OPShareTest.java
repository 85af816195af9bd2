/*
 * Checks OPShare: a file under the provider's paths is offered as a content URI through a chooser,
 * a file elsewhere is only logged as an error, and text is offered as text/plain.
 */
package com.syvevia.opalib.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.syvevia.opalib.activity.OpalibActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OPShareTest
{
    private final OpalibActivity activity = Robolectric.buildActivity(OpalibActivity.class).setup().get();

    /** The intent that the chooser, the activity's last start, offers to share. */
    private Intent shared()
    {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareFileOffersTheFileContentUri() throws Exception
    {
        // FileProvider keeps the roots of an earlier test's files directory.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The cache is static, so without clearing it a root left from an earlier test's files
        // directory would build the wrong URI.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        File record = new File(activity.getFilesDir(), "record.wav");
        Files.write(record.toPath(), new byte[] {1, 2, 3});

        OPShare.shareFile(record.getPath());

        Intent share = shared();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The file in the files directory maps to the provider's "files" path, with the audio type
        // and a read grant so the receiving app can open it.
        assertEquals("content://com.syvevia.opalib.fileprovider/files/record.wav", share.getData().toString());
        assertEquals("audio/*", share.getType());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void aFileOutsideTheProviderPathsIsLoggedAndNotShared()
    {
        // The cache directory is not among the provider paths, so no chooser may start.
        OPShare.shareFile(new File(activity.getCacheDir(), "record.wav").getPath());

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.type == Log.ERROR && log.msg.startsWith("OPShare | Erro ao tentar compartilhar o arquivo")));
    }

    @Test
    public void shareMessageOffersTheText()
    {
        OPShare.shareMessage("Play with me");

        Intent share = shared();
        assertEquals("text/plain", share.getType());
        assertEquals("Play with me", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
