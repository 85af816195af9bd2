package com.syvevia.opalib.activity;

import android.content.Intent;
import android.os.Bundle;

import com.syvevia.opalib.debug.Debug;

import org.cocos2dx.lib.Cocos2dxActivity;

public class OpalibActivity extends Cocos2dxActivity
{
    public static OpalibActivity mainActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mainActivity = this;
        checkIntent(getIntent(), true);
    }

    /**
     * Deep-link check: an intent carrying a link, as data or as extras (where a push message's data
     * arrives), is logged and, unless it launched the activity, becomes the current intent, where
     * the game reads it with getIntent().
     */
    public void checkIntent(Intent intent, boolean launched)
    {
        if (intent.getData() == null && intent.getExtras() == null)
            return;

        Debug.log("OpalibActivity", "Deep link: " + (intent.getData() != null ? intent.getData() : intent.getExtras()));
        if (!launched)
            setIntent(intent);
    }
}
