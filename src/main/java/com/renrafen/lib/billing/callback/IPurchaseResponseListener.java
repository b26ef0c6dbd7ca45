/*
 * Reports a purchase outcome: onFailure carries only the response code, and onSuccess carries an
 * int and the list of purchases.
 */
package com.renrafen.lib.billing.callback;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface IPurchaseResponseListener {

    /**
     * 购买失败，返回错误码
     */
    void onFailure(int responseCode);

    /**
     * 购买成功
     * @param remotePurchaseToken
     * @param purchase
     */
    void onSuccess(int remotePurchaseToken, List<Purchase> purchase);
}
