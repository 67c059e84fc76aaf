/*
 * Builds ACTION_VIEW intents for store addresses; help is the shared builder that FacebookPage and
 * YoutubePage also call.
 */
package com.evvolia.plugins;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class callShop
{
	public static Intent shopProductGoogle(String pkg)
	{
		return help("market://details?id=" + pkg);
	}
	public static Intent shopSearchGoogle(String publisher)
	{
		return help("market://search?q=pub:" + publisher);
	}
	public static Intent shopDeveloperSiteGoogle(Activity activity)
	{
		Intent intent = help("market://dev?id=examplegames");
		if (intent.resolveActivity(activity.getPackageManager()) == null)
			intent.setData(Uri.parse("https://play.google.com/store/apps/dev?id=examplegames"));
		return intent;
	}
	public static Intent help(String address)
	{
		return new Intent(Intent.ACTION_VIEW, Uri.parse(address));
	}
}
