package com.renrafen.lib.billing.callback;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * The library's SKU details callback, with the response code and the details.
 */
public interface ISkuDetailsResponseListener {

    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
