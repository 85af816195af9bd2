/*
 * Opens the system share chooser from the Cocos2d-x activity, either for an audio file exposed
 * through a FileProvider content URI or for a plain text message. Any exception raised while
 * building or launching the intent is reported to CrashAnalytics and does not propagate to the
 * caller.
 */
package com.syvevia.opalib.helpers;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import com.syvevia.opalib.crashanalytics.CrashAnalytics;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxHelper;

public abstract class OPShare
{

	public static void shareFile( String pathFile )
	{
		try
		{
			File             file             = new File( pathFile );
			Resources resources = Cocos2dxHelper.getActivity().getResources();
			String   pkgName   = Cocos2dxHelper.getActivity().getPackageName();
			// The provider authority is looked up by name from a string resource called
			// "authority"; if no such resource exists getIdentifier returns 0 and getString
			// throws, which lands in the catch below.
			int resId = resources.getIdentifier("authority", "string", pkgName);
			String authority = Cocos2dxHelper.getActivity().getString(resId);
			// getUriForFile throws IllegalArgumentException when the file lies outside the paths
			// the provider declares, which is also caught below.
			Uri uri = FileProvider.getUriForFile(Cocos2dxHelper.getActivity().getBaseContext(),  authority, file);

			ShareCompat.IntentBuilder shareIntentBuilder = ShareCompat.IntentBuilder.from( Cocos2dxHelper.getActivity() );
			shareIntentBuilder.setStream( uri );
			shareIntentBuilder.setType( "audio/*" );
			// Read permission is granted so the receiving app can open the content URI, and
			// setDataAndType sets the same URI and type as the intent's data.
			Intent shareIntent = shareIntentBuilder
					.getIntent()
					.setAction( Intent.ACTION_SEND )
					.setDataAndType( uri, "audio/*" )
					.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );

			Cocos2dxHelper.getActivity().startActivity( Intent.createChooser( shareIntent, "Share Record File" ) );
		}
		catch ( Exception e )
		{
			CrashAnalytics.error( "OPShare | Erro ao tentar compartilhar o arquivo: " + e.getLocalizedMessage() );
		}
	}

	public static void shareMessage( final String message )
	{
		try
		{
			ShareCompat.IntentBuilder shareIntentBuilder = ShareCompat.IntentBuilder.from( Cocos2dxHelper.getActivity() );

			Intent shareIntent = shareIntentBuilder
					.getIntent()
					.setAction( Intent.ACTION_SEND )
					.setType( "text/plain" )
					.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );

			shareIntent.putExtra( Intent.EXTRA_TEXT, message );

			Cocos2dxHelper.getActivity().startActivity( Intent.createChooser( shareIntent , "Share App" ) );
		}
		catch ( Exception e )
		{
			CrashAnalytics.error( "OPShare | Erro ao tentar compartilhar mensagem: " + e.getLocalizedMessage() );
		}
	}

}
