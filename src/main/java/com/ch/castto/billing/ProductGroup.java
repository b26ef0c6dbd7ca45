/*
 * Holds the products of one config group, keyed by version string. The entry for
 * BillingConfig.currentVersion is the one used to show a price or start a purchase.
 */
package com.ch.castto.billing;

import android.app.Activity;
import android.content.Context;

import com.renrafen.lib.billing.BillingManager;
import com.renrafen.lib.billing.callback.IPurchaseResponseListener;
import com.android.billingclient.api.Purchase;
import com.ch.castto.prefs.AppPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductGroup {
	
	protected Map<String, PurchaseItem> productsByVersion = new HashMap<String, PurchaseItem>();

	public String getPrice(Context context) {
		// Valid versions run from 1 to lastVersion. For example, currentVersion 2 with lastVersion
		// 3 looks up key "2", while the unloaded value -1 returns an empty string.
		if (BillingConfig.currentVersion <= 0 || BillingConfig.currentVersion > BillingConfig.lastVersion)
			return "";
		PurchaseItem item = productsByVersion.get("" + BillingConfig.currentVersion);
		if (item == null)
			return "";
		// The price is read from preferences stored under the item's SKU.
		return AppPreferences.getStringValue(context, item.getSku());
	}
	
	public void purchase(Activity activity, final PurchaseResultListener listener) {
		// A null listener is allowed. Failures go to onError: "version_error" when the version is
		// out of range, and "error" when the group has no item for that version.
		if (BillingConfig.currentVersion <= 0 || BillingConfig.currentVersion > BillingConfig.lastVersion) {
			if (listener != null)
				listener.onError("version_error");
			return;
		}
		
		final PurchaseItem item = productsByVersion.get("" + BillingConfig.currentVersion);
		if (item == null) {
			if (listener != null)
				listener.onError("error");
			return;
		}
		
		// Both outcomes report the SKU of the item chosen when the purchase began.
		IPurchaseResponseListener l = new IPurchaseResponseListener() {
			
			@Override
			public void onSuccess(int responseCode, List<Purchase> products) {
				if (listener != null)
					listener.onSuccess(item.getSku(), responseCode, products);
			}
			
			@Override
			public void onFailure(int responseCode) {
				if (listener != null) {
					// 1: purchase cancelled by the user
					if (responseCode == 1)
						listener.onCancel(item.getSku());
					else
						listener.onError(item.getSku());
				}
			}
		};
		
		BillingManager.getInstance().initiatePurchaseFlow(activity, item.getSku(), l);
	}
	
	/**
	 * A second item with the same version replaces the earlier one.
	 */
	void putProduct(String version, PurchaseItem p) {
		productsByVersion.put(version, p);
	}

}
