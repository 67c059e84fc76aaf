/*
 * start hands the given binder to any bind of Play's billing package and builds CustomActivity
 * through its lifecycle; send turns a command into a CustomActivity.send call or a reflective
 * Plugins call and waits until its effects settle. play reads ';'-separated commands from the send
 * system property and prints, per command, the result, every started intent and the latest toast.
 * The tests reuse start, send and CATALOGUE.
 */
package com.evvolia.plugins;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.BillingStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

// Plays Unity's part: starts CustomActivity as Android does, with the Play billing stand-in as the store, and runs
// each command of -Dsend ("NAME [arg]" through send(...), "Plugins.Method [arg]" by name), printing what follows.
@RunWith(RobolectricTestRunner.class)
public class UnityHost
{
	// the store's catalogue: the other pids are not on sale
	static final Map<String, String> CATALOGUE = new HashMap<String, String>();
	/**
	 * Three ids have prices; all other ids get empty slots in the price list.
	 */
	static
	{
		CATALOGUE.put("puttinggolf_gold_3000", "$0.99");
		CATALOGUE.put("puttinggolf_gold_5000", "$1.49");
		CATALOGUE.put("puttinggolf_gold_30000", "$4.99");
	}

	@Test
	public void play() throws Exception
	{
		CustomActivity activity = start(new BillingStandIn(CATALOGUE));
		// Without the property the string is empty, giving one blank command that is skipped.
		for (String command : System.getProperty("send", "").split(";"))
		{
			if (command.trim().isEmpty())
				continue;
			Object result = send(activity, command.trim());
			if (result != null)
				System.out.println(command.trim() + " -> " + result);
			for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; )
				System.out.println("intent: " + describe(intent));
			if (ShadowToast.getLatestToast() != null)
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			// Cleared so that one command's toast is not printed again after the next.
			ShadowToast.reset();
		}
	}

	static CustomActivity start(IBinder store)
	{
		// Makes GoogleInapp's bind to the com.android.vending package receive store as its binder.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "InAppBillingService"), store);
		// setup runs create, start and resume, as Android would on launch.
		return Robolectric.buildActivity(CustomActivity.class).setup().get();
	}

	// runs one command as Unity would, then lets the main looper and the threads it started finish
	static Object send(CustomActivity activity, String command) throws Exception
	{
		// Split only once, so an argument may hold spaces, as in "TOAST hello world".
		String[] words = command.split(" ", 2);
		// Threads alive now, so that those the command starts can be told apart below.
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		Object result = null;
		if (words[0].startsWith("Plugins."))
		{
			// substring(8) drops "Plugins."; every public overload with that name is invoked, and
			// one with a different argument count throws.
			for (Method method : Plugins.class.getMethods())
				if (method.getName().equals(words[0].substring(8)))
					result = method.invoke(Plugins.Instance(), (Object[]) Arrays.copyOfRange(words, 1, words.length));
		}
		else
		{
			// An unknown command name throws here.
			int type = CustomActivity.MESSAGE.valueOf(words[0]).ordinal();
			// "INAPP_PURCHASE 1" sends the int 1, "REWARD coupon-1" sends the string; digits too
			// long for an int make parseInt throw.
			if (words.length == 1)
				activity.send(type);
			else if (words[1].matches("-?\\d+"))
				activity.send(type, Integer.parseInt(words[1]));
			else
				activity.send(type, words[1]);
		}
		// The first idle runs the work the command posted, which may start threads.
		shadowOf(Looper.getMainLooper()).idle();
		// Waits up to 11 seconds for each new non-daemon thread.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (!before.contains(thread) && !thread.isDaemon())
				thread.join(11000);
		// The second idle runs what those threads posted back to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		return result;
	}

	// an intent's action, data and extras, and the intent that a chooser carries
	static String describe(Intent intent)
	{
		// A chooser carries its target in EXTRA_INTENT; for other intents this is null.
		Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
		return intent.toUri(0) + (inner == null ? "" : " " + inner.toUri(0));
	}
}
