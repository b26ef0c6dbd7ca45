/*
 * Loads one AdMob ad for a given config. It first rejects an empty placement id through the
 * config's listener. It then picks the ad class from the config's type id, gives that ad the
 * controller's load info and starts its load. Each call creates a new ad object, and the
 * controller keeps no reference to it after the load starts.
 */
package com.dorroto.sdk.amberadsdk.admob;

import android.content.Context;
import android.text.TextUtils;

import com.dorroto.sdk.amberadsdk.ad.config.BannerAdConfig;
import com.dorroto.sdk.amberadsdk.ad.config.BaseAdConfig;
import com.dorroto.sdk.amberadsdk.ad.config.InterstitialAdConfig;
import com.dorroto.sdk.amberadsdk.ad.config.NativeAdConfig;
import com.dorroto.sdk.amberadsdk.ad.config.RewardAdConfig;
import com.dorroto.sdk.amberadsdk.ad.controller.BaseAdController;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.options.InterstitialAdOptions;
import com.dorroto.sdk.amberadsdk.admob.banner.AdMobBannerAd;
import com.dorroto.sdk.amberadsdk.admob.interstitial.AdMobInterstitialAd;
import com.dorroto.sdk.amberadsdk.admob.native_.AdMobNativeAd;
import com.dorroto.sdk.amberadsdk.admob.openad.AdMobOpenAd;
import com.dorroto.sdk.amberadsdk.admob.reward_video.AdMobRewardVideoAd;
import com.dorroto.sdk.amberadsdk.common.AdPlatformNameGetter;
import com.dorroto.sdk.amberadsdk.common.AdTypeNameGetter;
import com.dorroto.sdk.amberadsdk.excetion.AdException;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

/**
 * admob广告加载类
 * 在此处判断广告配置是否正确
 */

public class AdMobController extends BaseAdController {

    /**
     * Protected, so it can be created from this package or by subclasses; the platform creator
     * turns an AdException from here into a null controller.
     */
    protected AdMobController(Context context, BaseAdConfig config) throws AdException {
        super(context, config);
    }

    @Override
    public void loadAd() {
        // TextUtils.isEmpty treats both null and an empty string as missing. The failure is logged
        // with the type and platform names and reported before any ad object is created.
        if (TextUtils.isEmpty(placementId)) {
            AmberAdLog.log(String.format("%s %s placementId is null.",
                    AdTypeNameGetter.getName(typeId),
                    AdPlatformNameGetter.getName(platformId)));
            adConfig.listener.onAdFailed(
                    AdError.create(this, "placementId is null")
            );
            return;
        }


        BaseAdConfig config = adConfig;
        int adTypeId = config.adType;
        // Each branch casts the config to the subclass that matches its type id, so a config whose
        // class disagrees with adType throws ClassCastException.
        switch (adTypeId) {
            case 2:
                // 横幅广告
                final AdMobBannerAd bannerAd = new AdMobBannerAd(context, (BannerAdConfig) config);
                // In every branch the load info is set before loadAd, so the ad already has it
                // when loading starts.
                bannerAd.setLoadInfo(getLoadInfo());
                bannerAd.loadAd();

                break;
            case 3:
                // 插屏广告，openAd为true时加载开屏广告
                InterstitialAdOptions options = (InterstitialAdOptions) config.options;
                // Null options fall back to an interstitial. Non-null options must be
                // InterstitialAdOptions or the cast above fails, and openAd true selects the open
                // ad.
                if (options != null && options.openAd) {
                    AdMobOpenAd openAd = new AdMobOpenAd(context, (InterstitialAdConfig) adConfig);
                    openAd.setLoadInfo(getLoadInfo());
                    openAd.loadAd();
                } else {
                    AdMobInterstitialAd interstitialAd = new AdMobInterstitialAd(context, (InterstitialAdConfig) adConfig);
                    interstitialAd.setLoadInfo(getLoadInfo());
                    interstitialAd.loadAd();
                }
                break;
            case 1:
                // 原生广告
                final AdMobNativeAd nativeAd = new AdMobNativeAd(context, (NativeAdConfig) config);
                nativeAd.setLoadInfo(getLoadInfo());
                nativeAd.loadAd();
                break;
            case 4:
                // 激励视频广告
                AdMobRewardVideoAd videoAd = new AdMobRewardVideoAd(context, (RewardAdConfig) adConfig);
                videoAd.setLoadInfo(getLoadInfo());
                videoAd.loadAd();
                break;
            default:
                // Example: adType 5 reaches here and the listener receives "Don't support
                // AdTypeId:5." with no ad created.
                config.listener.onAdFailed(
                        AdError.create(this,
                                String.format("Don't support AdTypeId:%d.", adTypeId)));
                break;
        }
    }


}
