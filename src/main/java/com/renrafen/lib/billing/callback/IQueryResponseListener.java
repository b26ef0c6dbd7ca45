/*
 * Receives a query's response code and the list of purchases found.
 */
package com.renrafen.lib.billing.callback;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface IQueryResponseListener {
    void onSkuListResponse(int responseCode, List<Purchase> purchasesList);
}
