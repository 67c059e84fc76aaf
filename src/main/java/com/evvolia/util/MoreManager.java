/*
 * Forwards its arguments to NativeMoreSet with Plugins' national code, the app's package name, the
 * store link prefix and a fixed final 0.
 */
package com.evvolia.util;

import com.evvolia.plugins.CustomActivity;
import com.evvolia.plugins.Plugins;

// Unity 의 MoreManager 에 기기 정보를 넘긴다
public class MoreManager
{
	public void init(CustomActivity activity, String os, String imgext, int screen)
	{
		activity.NativeMoreSet(os, imgext, Plugins.Instance().GetNationalCode(), activity.getPackageName(), "market://details?id=", screen, 0);
	}
}
