package com.renrafen.lib.billing.callback;

import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

/**
 * The library's history callback, with the response code and the purchase records.
 */
public interface IPurchaseHistoryRespnseListener {

    void onPurchaseHistoryResponse(int responseCodem, List<PurchaseHistoryRecord> purchasesList);
}
