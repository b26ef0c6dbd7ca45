/*
 * Stand-in for the ad SDK's native ad listener, with the callbacks the app implements.
 */
package com.dorroto.sdk.amberadsdk.multinative.base;

import com.dorroto.sdk.amberadsdk.manager.IAmberMultiNativeManager;

public interface AmberMultiNativeAdListener {
    void onAdClick(AmberMultiNativeAd ad);

    void onAdRequest(AmberMultiNativeAd ad);

    void onAdClosed(AmberMultiNativeAd ad);

    void onError(String message);

    void onAdShow(AmberMultiNativeAd ad);

    void onAdChainBeginRun(IAmberMultiNativeManager manager);

    void onAdLoadSuccess(AmberMultiNativeAd ad);
}
