/*
 * Returns a view intent for one fixed page and leaves starting it to the caller.
 */
package com.evvolia.plugins;

import android.content.Intent;

public class FacebookPage
{
	private static final String PAGE_URL = "https://www.facebook.com/examplegames";

	// Facebook 앱이면 앱에서, 아니면 웹에서 페이지를 연다
	public static Intent openFacebookPage(boolean app)
	{
		return callShop.help(app ? "fb://facewebmodal/f?href=" + PAGE_URL : PAGE_URL);
	}
}
