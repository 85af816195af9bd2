// Stand-in for the Cocos2d-x engine's Java helper (the engine is not rebuilt): it keeps the
// engine's activity and the listeners that receive that activity's results.
package org.cocos2dx.lib;

import android.app.Activity;
import android.preference.PreferenceManager.OnActivityResultListener;

import java.util.LinkedHashSet;
import java.util.Set;

public class Cocos2dxHelper
{
    static Activity sActivity;
    static final Set<OnActivityResultListener> sOnActivityResultListeners = new LinkedHashSet<>();

    public static Activity getActivity()
    {
        return sActivity;
    }

    public static void addOnActivityResultListener(OnActivityResultListener listener)
    {
        sOnActivityResultListeners.add(listener);
    }
}
