/*
 * Wraps a plain-text send intent in a chooser titled with title, whose text is the title and url
 * joined by a space.
 */
package com.evvolia.plugins;

import android.content.Intent;

public class Share
{
	public static Intent showShareList(String title, String url)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
		return Intent.createChooser(intent, title);
	}
}
