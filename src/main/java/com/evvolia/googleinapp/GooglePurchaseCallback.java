/*
 * Receives GoogleInapp's billing response codes, where 0 is success, and its joined price list.
 */
package com.evvolia.googleinapp;

public interface GooglePurchaseCallback
{
	void purchaseFinished(int result);

	void purchaseConsumed(int result);

	// 가격들을 pids 순서로 '|' 로 이은 문자열
	void inappPriceInfo(String info);
}
