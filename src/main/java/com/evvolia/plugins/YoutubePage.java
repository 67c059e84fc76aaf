/*
 * Unlike the other page helpers, this starts the activity itself instead of returning an intent.
 */
package com.evvolia.plugins;

import android.app.Activity;
import android.content.Intent;

public class YoutubePage
{
	// YouTube 앱이 없으면 웹에서 채널을 연다
	public static void openYoutubePage(Activity activity)
	{
		Intent intent = callShop.help("https://www.youtube.com/user/examplegames");
		intent.setPackage("com.google.android.youtube");
		// No handler inside that package gives null, and clearing the package lets any viewer take
		// the intent.
		if (intent.resolveActivity(activity.getPackageManager()) == null)
			intent.setPackage(null);
		activity.startActivity(intent);
	}
}
