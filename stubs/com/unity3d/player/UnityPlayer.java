/*
 * Records messages instead of invoking them on GameObjects as Unity does.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Stand-in for Unity's engine (not rebuilt here): the activity it runs in, and the messages the plug-in sends
// to its scripts, each printed on a line and kept in a list that a host or a test reads.
public class UnityPlayer
{
	public static Activity currentActivity = null;
	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

	public static void UnitySendMessage(String object, String method, String message)
	{
		String line = object + "." + method + "(" + message + ")";
		System.out.println(line);
		messages.add(line);
	}
}
