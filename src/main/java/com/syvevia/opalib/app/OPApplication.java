/*
 * Application class that, on creation, starts crash reporting, loads the app's native library with
 * ReLinker and then hands the application context to native code; it also reports memory-trim
 * levels to CrashAnalytics.
 */
package com.syvevia.opalib.app;

import android.content.Context;
import android.content.pm.PackageManager;

import com.syvevia.opalib.crashanalytics.CrashAnalytics;
import com.syvevia.opalib.debug.Debug;

import androidx.multidex.MultiDexApplication;

import com.getkeepsafe.relinker.ReLinker;

public class OPApplication extends MultiDexApplication
{
	private void loadNativeLib()
	{
		try
		{
			// The name comes from the manifest meta-data key android.app.lib_name; if the package
			// lookup fails, the error is only printed and no library is loaded.
			String lib_name = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("android.app.lib_name");
			Debug.log("Opalib", "OPALIB | ReLinker | Load dependencies and library " + lib_name);

			ReLinker.recursively().loadLibrary(getApplicationContext(), lib_name);
		}
		catch (PackageManager.NameNotFoundException e) { e.printStackTrace(); }
	}

	// Lifecycle

	@Override
	public void onCreate()
	{
		super.onCreate();

		CrashAnalytics.setup();
		CrashAnalytics.log("AppActivity is being created.");

		loadNativeLib();
		// Comes after loadNativeLib because this native method resolves only once the library is
		// loaded.
		initialiseJUCE(this);
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		CrashAnalytics.warning("onTrimMemory called with level :" + level);
	}

	public static native void initialiseJUCE(Context context);
}
