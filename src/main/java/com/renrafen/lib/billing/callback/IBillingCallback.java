/*
 * Callback for billing setup events (begin, retry, and finish with a success flag and code), the
 * first purchase query's result, and purchase start, success and failure, each described by a
 * CallBackInfo.
 */
package com.renrafen.lib.billing.callback;

import androidx.annotation.Keep;

import com.android.billingclient.api.Purchase;

import java.util.List;

@Keep
public interface IBillingCallback {
    void startPurchaseFlow(CallBackInfo callBackInfo);
    void onBeginSetUp();
    void onFirstQueryResponse(int responseCode,  List<Purchase> purchaseList);
    void onRetrySetUp();
    void onSetUpFinished(boolean isSucess, int responseCode);
    void onPurchaseSuccess(CallBackInfo callBackInfo);
    void onPurchaseFailure(CallBackInfo callBackInfo);
}
