/*
 * Helpers for Unity, reached through a singleton created on first use, each working through
 * UnityPlayer.currentActivity: a long toast posted to the UI thread, a language code, the network
 * country and the app version name.
 */
package com.evvolia.plugins;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.util.Locale;

public class Plugins	{
	private static Plugins _instance = null;
		
	public static Plugins Instance() 
	{
		if (_instance == null)
			_instance = new Plugins();
		
		return _instance;
	}
	
	public void ToastMessage(final String message)
	{
		final Activity activity = UnityPlayer.currentActivity;
		
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
			}
		});
	}

	public String GetLanguageCode()
	{
		String lang = Locale.getDefault().getLanguage();

		// Chinese is split by the full locale: "zh_CN" gives "zhs", and any other Chinese locale,
		// such as "zh_TW", gives "zht". Java reports Indonesian as "in", which is mapped to "id".
		if (lang.equals("zh"))
		{
			if (Locale.getDefault().toString().equals("zh_CN"))
				lang = "zhs";
			else
				lang = "zht";
		}
		if (lang.equals("in")) lang = "id";
		
		return lang; 
	}
	public String GetNationalCode()
	{
		TelephonyManager manager = (TelephonyManager) UnityPlayer.currentActivity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
	    return manager.getNetworkCountryIso();
	}
	public String getVersionName()
	{
		String version = "";
		try
		{
			version = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0).versionName;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		// A failed lookup or an empty version name falls back to "1.0.0".
		if (version.equals("")) version = "1.0.0";
		
		return version;
	}
}
