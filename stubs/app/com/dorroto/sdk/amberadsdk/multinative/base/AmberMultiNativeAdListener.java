/*
 * Stand-in for the ad SDK's native ad listener, under the names the app implements: a clicked,
 * b requested, c closed, d(message) failed, e impression, f chain started, g loaded.
 */
package com.dorroto.sdk.amberadsdk.multinative.base;

import com.dorroto.sdk.amberadsdk.manager.IAmberMultiNativeManager;

public interface AmberMultiNativeAdListener {
    void a(AmberMultiNativeAd ad);

    void b(AmberMultiNativeAd ad);

    void c(AmberMultiNativeAd ad);

    void d(String message);

    void e(AmberMultiNativeAd ad);

    void f(IAmberMultiNativeManager manager);

    void g(AmberMultiNativeAd ad);
}
