/*
 * No-op IBillingCallback in which every method body is empty. It can be passed wherever the
 * billing library needs a callback but no reaction is wanted, and subclasses can override only the
 * events they care about.
 */
package com.ch.castto.billing;

import com.renrafen.lib.billing.callback.CallBackInfo;
import com.renrafen.lib.billing.callback.IBillingCallback;
import com.android.billingclient.api.Purchase;

import java.util.List;

public class EmptyBillingCallback implements IBillingCallback {
    @Override
    public void onBeginSetUp() {

    }

    @Override
    public void onFirstQueryResponse(int responseCode, List<Purchase> purchases) {

    }

    @Override
    public void onPurchaseFailure(CallBackInfo callBackInfo) {

    }

    @Override
    public void onPurchaseSuccess(CallBackInfo callBackInfo) {

    }

    @Override
    public void onRetrySetUp() {

    }

    @Override
    public void onSetUpFinished(boolean initSuccess, int responseCode) {

    }

    @Override
    public void startPurchaseFlow(CallBackInfo callBackInfo) {

    }
}
