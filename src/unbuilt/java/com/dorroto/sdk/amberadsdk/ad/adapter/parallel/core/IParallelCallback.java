/*
 * Callback contract through which a parallel loader reports the winning ad, its impression, or a
 * combined failure, each together with the reporting controller.
 */
package com.dorroto.sdk.amberadsdk.ad.adapter.parallel.core;

import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;

interface IParallelCallback<AdController extends IAdController, Ad extends IAd> {

    void onAdLoadSuccess(AdController adController, Ad ad);

    void onAdShow(AdController adController, Ad ad);

    void onAdLoadFailure(AdController adController, AdError adError);
}
