/*
 * Drives CustomActivity through UnityHost as Unity would, with a BillingStandIn catalogue bound as
 * the billing service, and checks the intents, toasts, logs and UnityPlayer messages each command
 * leaves. Each test starts from an empty message list and a fresh activity, so the first message
 * is always the NativeMoreSet line sent at start. Purchase tests bind PaidStore, which returns a
 * working buy intent and records its calls, because the default BillingStandIn always declines.
 */
package com.evvolia.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.android.vending.billing.BillingStandIn;
import com.evvolia.googleinapp.GoogleInapp;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import reward.RewardServer;

@RunWith(RobolectricTestRunner.class)
public class CustomActivityTest
{
	private CustomActivity activity;

	@Before
	public void start()
	{
		// messages is static, so it must be emptied or lines from earlier tests would stay in it.
		UnityPlayer.messages.clear();
		activity = UnityHost.start(new BillingStandIn(UnityHost.CATALOGUE));
	}

	// the address each command opened
	private List<String> opened(String... commands) throws Exception
	{
		List<String> pages = new ArrayList<String>();
		for (String command : commands)
		{
			send(command);
			// getNextStartedActivity takes intents in order, so each command must start exactly
			// one activity or the list shifts.
			pages.add(shadowOf(activity).getNextStartedActivity().getDataString());
		}
		return pages;
	}

	private void send(String command) throws Exception
	{
		UnityHost.send(activity, command);
	}

	private String lastMessage()
	{
		return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
	}

	@Test
	public void startTellsUnityTheMoreSettings()
	{
		assertSame(activity, CustomActivity.Instance);
		assertEquals(Arrays.asList("MoreManager.NativeMoreSet(AOS_PACKAGE|png||com.evvolia.plugins|market://details?id=|1|0)"), UnityPlayer.messages);
	}

	@Test
	public void storePages() throws Exception
	{
		assertEquals(Arrays.asList("https://play.google.com/store/apps/dev?id=examplegames", "market://search?q=pub:examplegames", "market://details?id=com.example.a", "market://details?id=com.example.b"),
			opened("MOREGAMES_DEV", "MOREGAMES_MORE", "MOREGAMES_GAME com.example.a", "REVIEW com.example.b"));
	}

	@Test
	public void helpFacebookYoutubeAndShare() throws Exception
	{
		assertEquals(Arrays.asList("https://example.com/help", "fb://facewebmodal/f?href=https://www.facebook.com/examplegames", "https://www.youtube.com/user/examplegames"),
			opened("HELP https://example.com/help", "SHOW_FACEBOOK", "SHOW_YOUTUBE"));
		send("SHARE");
		// The started activity is the chooser; the send intent it offers travels in EXTRA_INTENT.
		Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Putting Golf https://play.google.com/store/apps/details?id=com.evvolia.plugins", shared.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void toast() throws Exception
	{
		send("TOAST hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rewardIsGrantedOnceAndFailsWithoutServer() throws Exception
	{
		// Unity messages carry the MESSAGE ordinal, then '|' and the value.
		String reward = "Adapter.receiveInt(" + CustomActivity.MESSAGE.REWARD.ordinal();
		// The reward server knows one coupon, coupon-1, worth 500.
		HttpServer server = RewardServer.start("coupon-1=500");
		try
		{
			send("REWARD coupon-1");
			assertEquals("Success", ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
			// The second claim of the same coupon is answered 0 and shows no toast.
			send("REWARD coupon-1");
			assertNull(ShadowToast.getTextOfLatestToast());
		}
		finally
		{
			server.stop(0);
		}
		// With the server stopped the request fails, which is reported as -1.
		send("REWARD coupon-1");
		// subList(1, 4) skips the NativeMoreSet line, leaving the three answers 500, 0 and -1.
		assertEquals(Arrays.asList(reward + "|500)", reward + "|0)", reward + "|-1)"), UnityPlayer.messages.subList(1, 4));
	}

	@Test
	public void inappInitSendsPricesInPidsOrder() throws Exception
	{
		send("INAPP_INIT");
		// Only three of the ids are in the catalogue, so the others give empty slots between and
		// after the prices.
		assertEquals("Adapter.receiveString(" + CustomActivity.MESSAGE.INAPP_INIT.ordinal() + "|$0.99|$1.49||$4.99||)", lastMessage());
	}

	@Test
	public void unpaidPurchaseBeforeAndAfterInit() throws Exception
	{
		// DEBUG is on only for the first purchase, so its log is the first one under the
		// CustomActivity tag.
		CustomActivity.DEBUG = true;
		send("INAPP_PURCHASE 1");
		CustomActivity.DEBUG = false;
		// A purchase before INAPP_INIT finds no billing object and only logs.
		assertEquals("inapp is null", ShadowLog.getLogsForTag("CustomActivity").get(0).msg);

		send("INAPP_INIT");
		send("INAPP_PURCHASE 1");
		// The two messages are NativeMoreSet and the price list: the declined purchase sends none
		// and starts no buy intent.
		assertEquals(2, UnityPlayer.messages.size());
		assertNull(shadowOf(activity).getLastIntentSenderRequest());

		activity.onDestroy();
		// Destroying the activity unbinds the billing connection exactly once.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
	}

	// a store that takes payment: only test code makes a purchase go through
	static class PaidStore extends BillingStandIn
	{
		/**
		 * getBuyIntent and consumePurchase calls, in the order made.
		 */
		final List<String> calls = new ArrayList<String>();

		PaidStore()
		{
			super(UnityHost.CATALOGUE);
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
		{
			calls.add(sku + " " + developerPayload);
			Bundle bundle = new Bundle();
			// The bundle has no RESPONSE_CODE, so GoogleInapp's getInt reads 0 and launches this
			// intent.
			bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(sku), PendingIntent.FLAG_IMMUTABLE));
			return bundle;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
		{
			calls.add(purchaseToken);
			return 0;
		}
	}

	@Test
	public void paidPurchaseIsConsumedAndCancelledIsNot() throws Exception
	{
		PaidStore store = new PaidStore();
		// Replaces the activity from start() with one bound to this PaidStore.
		activity = UnityHost.start(store);
		send("INAPP_INIT");
		send("INAPP_PURCHASE 1");
		IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
		assertEquals(GoogleInapp.REQUEST_PURCHASE, request.requestCode);

		// An OK result without RESPONSE_CODE counts as 0, so token-1 is consumed.
		activity.onActivityResult(request.requestCode, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"purchaseToken\":\"token-1\"}"));
		// A cancel counts as 1 and consumes nothing, so calls stays two long.
		activity.onActivityResult(request.requestCode, Activity.RESULT_CANCELED, null);
		assertEquals(Arrays.asList("puttinggolf_gold_5000 1342|0", "token-1"), store.calls);
		// The cancel sends no message, so the last one is still the success from the first result.
		assertEquals("Adapter.receiveInt(" + CustomActivity.MESSAGE.INAPP_PURCHASE.ordinal() + "|0)", lastMessage());
	}

	@Test
	public void languageCodes()
	{
		// Each row is language, country and the expected code: Chinese depends on the country, and
		// the old "in" code becomes "id".
		String[][] cases = { { "zh", "CN", "zhs" }, { "zh", "TW", "zht" }, { "in", "ID", "id" }, { "ko", "KR", "ko" } };
		for (String[] c : cases)
		{
			Locale.setDefault(new Locale(c[0], c[1]));
			assertEquals(c[2], Plugins.Instance().GetLanguageCode());
		}
	}

	@Test
	public void pluginsToastCountryAndVersion() throws Exception
	{
		// GetNationalCode reads the network country that this sets.
		shadowOf((TelephonyManager) activity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("kr");
		send("Plugins.ToastMessage hi");
		assertEquals("hi", ShadowToast.getTextOfLatestToast());
		assertEquals("kr", Plugins.Instance().GetNationalCode());
		assertEquals("1.2.0", Plugins.Instance().getVersionName());
	}

	@Test
	public void callsTowardUnity()
	{
		UnityPlayer.messages.clear();
		// Byte 200 is -56 in Java but appears as 200, so bytes are sent unsigned.
		CustomActivity.SendMessageByteArray(new byte[] { 1, (byte) 200 });
		activity.NativeCrossSet("AOS", "png", "big", 7, "com.example.a", "market://details?id=", 1);
		// Each call sends its arguments joined by '|'.
		assertEquals(Arrays.asList("Adapter.receiveByteArray(1|200)", "CrossManager.NativeCrossSet(AOS|png|big|7|com.example.a|market://details?id=|1)"), UnityPlayer.messages);
	}
}
