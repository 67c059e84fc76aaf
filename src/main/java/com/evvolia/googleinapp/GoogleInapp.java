/*
 * Binds to Google Play's in-app billing service as soon as it is built, and once connected checks
 * API 3 support and reports the price of each product id to the callback. purchase asks the
 * service for a buy intent whose payload is gameId and gameType joined by '|', then launches it
 * under REQUEST_PURCHASE. The host activity must pass its onActivityResult here, where the result
 * is reported and a successful purchase is consumed by its token. All service calls go through
 * _service, which the connection fills, and onDestroy unbinds it.
 */
package com.evvolia.googleinapp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

// Google Play In-app Billing v3
public class GoogleInapp
{
	public static final int REQUEST_PURCHASE = 10001;

	private final Activity _activity;
	private final String _payload;
	private final String[] _pids;
	private final GooglePurchaseCallback _callback;
	/**
	 * Null until onServiceConnected and again after a disconnect; every call on it sits in a try,
	 * so a call made too early ends as a printed NullPointerException and no callback.
	 */
	private IInAppBillingService _service = null;

	private final ServiceConnection _connection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			_service = IInAppBillingService.Stub.asInterface(service);
			try
			{
				// Only a 0 answer leads to the price query, so on any other code inappPriceInfo is
				// never called.
				if (_service.isBillingSupported(3, _activity.getPackageName(), "inapp") == 0)
					_callback.inappPriceInfo(loadPrices());
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			_service = null;
		}
	};

	public GoogleInapp(Activity activity, String gameId, String gameType, String[] pids, GooglePurchaseCallback callback)
	{
		_activity = activity;
		_payload = gameId + "|" + gameType;
		_pids = pids;
		_callback = callback;

		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		_activity.bindService(intent, _connection, Context.BIND_AUTO_CREATE);
	}

	// 스토어에 없는 상품은 빈 문자열
	private String loadPrices() throws Exception
	{
		Bundle query = new Bundle();
		query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(Arrays.asList(_pids)));
		Bundle details = _service.getSkuDetails(3, _activity.getPackageName(), "inapp", query);

		Map<String, String> prices = new HashMap<String, String>();
		// On a non-zero code the map stays empty, so every slot comes out empty: three ids give
		// "||".
		if (details.getInt("RESPONSE_CODE") == 0)
		{
			for (String json : details.getStringArrayList("DETAILS_LIST"))
			{
				JSONObject sku = new JSONObject(json);
				prices.put(sku.getString("productId"), sku.getString("price"));
			}
		}

		StringBuilder sb = new StringBuilder();
		// One slot per id in _pids order, empty when the store had no price: ids a, b, c with only
		// a at $0.99 and c at $4.99 give "$0.99||$4.99".
		for (int i=0; i<_pids.length; ++i)
		{
			if (i > 0) sb.append('|');
			if (prices.containsKey(_pids[i])) sb.append(prices.get(_pids[i]));
		}
		return sb.toString();
	}

	public void purchase(int index)
	{
		try
		{
			// An index outside _pids throws here and is only printed, with no callback.
			Bundle buy = _service.getBuyIntent(3, _activity.getPackageName(), _pids[index], "inapp", _payload);
			int response = buy.getInt("RESPONSE_CODE");
			if (response == 0)
			{
				PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
				_activity.startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_PURCHASE, new Intent(), 0, 0, 0);
			}
			else
			{
				// A refused buy intent starts nothing and is reported at once with the store's
				// code.
				_callback.purchaseFinished(response);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != REQUEST_PURCHASE)
			return;

		// A cancel or a missing intent counts as 1; an OK intent without RESPONSE_CODE counts as
		// 0.
		int response = (resultCode == Activity.RESULT_OK && data != null) ? data.getIntExtra("RESPONSE_CODE", 0) : 1;
		// Reported before consuming, so the callback hears of the purchase even if the consume
		// below fails.
		_callback.purchaseFinished(response);
		if (response != 0)
			return;

		try
		{
			// A missing or malformed INAPP_PURCHASE_DATA throws here, so purchaseConsumed is then
			// never called.
			String token = new JSONObject(data.getStringExtra("INAPP_PURCHASE_DATA")).getString("purchaseToken");
			_callback.purchaseConsumed(_service.consumePurchase(3, _activity.getPackageName(), token));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void onDestroy()
	{
		_activity.unbindService(_connection);
	}
}
