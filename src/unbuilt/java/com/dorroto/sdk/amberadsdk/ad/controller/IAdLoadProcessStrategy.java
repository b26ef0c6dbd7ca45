/*
 * Callbacks a load process implements for one controller's outcome: success passes the loaded ad,
 * and failure passes an AdError, each with that controller.
 */
package com.dorroto.sdk.amberadsdk.ad.controller;

import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;

public interface IAdLoadProcessStrategy<AdController extends IAdController, Ad extends IAd> {
    /**
     * 广告加载成功
     * @param controller 广告控制对象
     */
    void onAdLoaded(AdController controller, Ad ad);

    /**
     * 广告加载失败
     * @param controller 广告控制对象
     */
    void onAdLoadFailed(AdController controller, AdError error);
}
