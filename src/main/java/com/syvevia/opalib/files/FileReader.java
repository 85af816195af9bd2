/*
 * Reads a whole asset of the main activity as UTF-8 text, so the activity must already exist; any
 * I/O failure, such as a missing asset, is rethrown as an unchecked exception.
 */
package com.syvevia.opalib.files;

import com.syvevia.opalib.activity.OpalibActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public class FileReader
{
    /**
     * The UTF-8 text of an asset of the main activity.
     */
    public static String readTextAsset(String path)
    {
        try (InputStream stream = OpalibActivity.mainActivity.getAssets().open(path))
        {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }
}
