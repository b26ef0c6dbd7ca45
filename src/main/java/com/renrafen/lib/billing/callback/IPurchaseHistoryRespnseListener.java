package com.renrafen.lib.billing.callback;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;

import java.util.List;

/**
 * Redeclares the library's history callback with a code and the purchases.
 */
public interface IPurchaseHistoryRespnseListener extends PurchaseHistoryResponseListener {

    @Override
    void onPurchaseHistoryResponse(int responseCodem, List<Purchase> purchasesList);
}
