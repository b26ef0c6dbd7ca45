/*
 * Callback pair a controller uses to report a load: the controller paired with either the loaded
 * ad or an AdError.
 */
package com.dorroto.sdk.amberadsdk.ad.controller;

import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;

public interface OnAdLoadListener<AdController extends IAdController, Ad extends IAd> {
    void onAdLoaded(AdController adController, Ad ad);
    void onAdLoadFailed(AdController adController, AdError adError);
}
