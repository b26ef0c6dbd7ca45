/*
 * Receives the results of consuming a purchase (with its token), of purchase updates and of
 * purchase queries, each with a response code.
 */
package com.renrafen.lib.billing.callback;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface IBillingUpdateListener {

    void onConsumeFinished(int responseCode, String outToken);

    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);

    void onQueryPurchasesFinished(int responseCode, List<Purchase> purchases);
}
