// Stand-in for the Cocos2d-x engine's activity (the engine is not rebuilt): it becomes the helper's
// activity and hands each activity result to the helper's listeners.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager.OnActivityResultListener;

public class Cocos2dxActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A new engine activity starts with no listeners of the one before it.
        Cocos2dxHelper.sActivity = this;
        Cocos2dxHelper.sOnActivityResultListeners.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        for (OnActivityResultListener listener : Cocos2dxHelper.sOnActivityResultListeners)
            listener.onActivityResult(requestCode, resultCode, data);
    }
}
