/*
 * Creates no UnityPlayer view, unlike Unity's activity.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

// Stand-in for Unity's activity (not rebuilt here): it only makes itself UnityPlayer's current activity.
public class UnityPlayerActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
	}
}
