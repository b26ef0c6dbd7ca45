/*
 * Base class with empty callbacks, so callers override only the purchase outcomes they need.
 */
package com.ch.castto.billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

public class PurchaseResultListener {

	public void onSuccess(String sku, int code, List<Purchase> purchases){}
	public void onError(String msg){}
	public void onCancel(String sku){}
}
