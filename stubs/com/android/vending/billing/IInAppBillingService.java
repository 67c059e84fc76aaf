/*
 * Casts any binder in asInterface, where the AIDL-generated Stub wraps a remote binder in a proxy.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

// Google Play's In-app Billing v3 service interface, which can't be had here: only the calls GoogleInapp makes.
public interface IInAppBillingService extends IInterface
{
	int isBillingSupported(int apiVersion, String packageName, String type);

	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle);

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload);

	int consumePurchase(int apiVersion, String packageName, String purchaseToken);

	abstract class Stub extends Binder implements IInAppBillingService
	{
		public static IInAppBillingService asInterface(IBinder service)
		{
			return (IInAppBillingService) service;
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}
	}
}
