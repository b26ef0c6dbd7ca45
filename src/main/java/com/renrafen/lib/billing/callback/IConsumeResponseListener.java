package com.renrafen.lib.billing.callback;

import com.android.billingclient.api.ConsumeResponseListener;

/**
 * Redeclares the library's consume callback with a code and a token.
 */
public interface IConsumeResponseListener extends ConsumeResponseListener {

    @Override
    void onConsumeResponse(int responseCode, String outToken);
}
