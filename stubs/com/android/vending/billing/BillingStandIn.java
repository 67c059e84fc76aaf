/*
 * Its getSkuDetails answers only productId and price, whereas Play's SKU JSON also carries type,
 * title and description.
 */
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

// Plain stand-in for Google Play's billing service (not rebuilt here). It lists prices from the catalogue its host
// gives it (sku -> price) and answers unpaid: a purchase is cancelled (1), a consume finds nothing owned (8).
// Like Unity's stand-in it prints each call and its answer.
public class BillingStandIn extends IInAppBillingService.Stub
{
	private final Map<String, String> _catalogue;

	public BillingStandIn(Map<String, String> catalogue)
	{
		_catalogue = catalogue;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type)
	{
		return answer("isBillingSupported(" + apiVersion + ", " + type + ")", apiVersion == 3 && "inapp".equals(type) ? 0 : 3);
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
	{
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
			if (_catalogue.containsKey(sku))
				details.add("{\"productId\":" + JSONObject.quote(sku) + ",\"price\":" + JSONObject.quote(_catalogue.get(sku)) + "}");
		System.out.println("Play billing: getSkuDetails -> " + details);
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", 0);
		bundle.putStringArrayList("DETAILS_LIST", details);
		return bundle;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
	{
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", answer("getBuyIntent(" + sku + ", " + developerPayload + ")", 1));
		return bundle;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
	{
		return answer("consumePurchase(" + purchaseToken + ")", 8);
	}

	private int answer(String call, int code)
	{
		System.out.println("Play billing: " + call + " -> " + code);
		return code;
	}
}
