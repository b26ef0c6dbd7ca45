package com.renrafen.lib.billing.callback;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

/**
 * Redeclares the library's SKU details callback with a code and the details.
 */
public interface ISkuDetailsResponseListener extends SkuDetailsResponseListener {

    @Override
    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
