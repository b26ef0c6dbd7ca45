package com.dorroto.sdk.amberadsdk.ad.adapter.parallel;

import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;

/**
 * Description: 广告加载逻辑的回调
 */
interface IParallelCallback<AdController extends IAdController, Ad extends IAd> {
    /**
     * 广告加载成功
     *
     * @param controller 广告加载成功的广告控制器
     * @param ad         广告加载成功的广告
     */
    void onAdLoadSuccess(AdController controller, Ad ad);

    /**
     * 广告加载失败
     *
     * @param controller 广告加载失败的广告控制器
     * @param error      失败原因
     */
    void onAdLoadFailure(AdController controller, AdError error);

    /**
     * 广告展示
     *
     * @param controller 广告加载成功/广告展示成功的广告控制器
     * @param ad         广告加载成功/广告展示成功的广告
     */
    void onAdShow(AdController controller, Ad ad);
}
