package com.renrafen.lib.billing.callback;

/**
 * The library's consume callback, with the response code and the token.
 */
public interface IConsumeResponseListener {

    void onConsumeResponse(int responseCode, String outToken);
}
