/*
 * Forwards ad events from a per-ad listener to a matching global listener registered in the SDK's
 * initial configuration. getConfiguredListener picks the global listener by the interface the
 * per-ad listener implements. dispatchEvent maps an integer event code to one callback on that
 * listener and casts the payload to the type the callback needs. Core callbacks go to any matched
 * listener. Chain-begin, show and close events reach it only if it also implements the matching
 * optional interface, and video events only if it is a reward-video listener. With no config, no
 * match or an unknown code, nothing happens.
 */
package com.dorroto.sdk.amberadsdk;

import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.core.IRewardVideoAd;
import com.dorroto.sdk.amberadsdk.ad.core.extra.IAdSpace;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IBannerAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IMultiAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.INativeAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IRewardVideoAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IOnAdChainBeginRunListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IOnAdClosedListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IOnAdShowListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 该类用来处理全局的广告监听器
 */

public class GlobalAdListenerDispatcher {

    private GlobalAdListenerDispatcher() {
    }

    /**
     * The instanceof checks run in order, so a listener that implements several of these
     * interfaces, such as both native and banner, gets the native global listener; null input
     * matches none and yields null.
     */
    private static IAdListener getConfiguredListener(IAdListener adListener) {
        IAdListener listener = null;
        AmberAdSdk.InitialConfig config = AmberAdSdk.getInstance().getInitialConfig();
        if (config != null) {
            if (adListener instanceof INativeAdListener) {
                listener = config.nativeAdListener;
            }
            else if (adListener instanceof IBannerAdListener) {
                listener = config.bannerAdListener;
            }
            else if (adListener instanceof IInterstitialAdListener) {
                listener = config.interstitialAdListener;
            }
            else if (adListener instanceof IMultiAdListener) {
                listener = config.multiAdListener;
            }
            else if (adListener instanceof IRewardVideoAdListener) {
                listener = config.rewardVideoAdListener;
            }
        }
        // May still be null when the matching config field was never set.
        return listener;
    }

    /**
     * 当广告发生如下事件时分发给全局监听器
     */
    public static void dispatchEvent(IAdListener sublistener, int adListenerMethod, Object param) {

        /**
         * 取得与该监听器类型对应的全局监听器
         */
        IAdListener mainListener = getConfiguredListener(sublistener);
        // Without a global listener of the right kind, the event is dropped.
        if (mainListener == null) {
            return;
        }

        /**
         * 分发事件
         */
        switch (adListenerMethod) {
            // param must match the cast for its code, such as an AdError for 13 or an IAd for 11,
            // or a ClassCastException is thrown; codes not listed fall through the switch with no
            // call.
            case 13:
                mainListener.onError((AdError) param);
                break;
            case 11:
                mainListener.onAdLoaded((IAd) param);
                break;
            case 15:
                mainListener.onAdImpression((IAd) param);
                break;
            case 12:
                mainListener.onAdClick((IAd) param);
                break;
            case 10:
                // Optional interfaces are skipped silently when the global listener does not
                // implement them.
                if (mainListener instanceof IOnAdChainBeginRunListener) {
                    ((IOnAdChainBeginRunListener) mainListener).onAdChainBeginRun((IAdSpace) param);
                }
                break;
            case 14:
                if (mainListener instanceof IOnAdShowListener) {
                    ((IOnAdShowListener) mainListener).onAdShow((IAd) param);
                }
                break;
            case 16:
                if (mainListener instanceof IOnAdClosedListener) {
                    ((IOnAdClosedListener) mainListener).onAdClosed((IAd) param);
                }
                break;
            // Reward-video events need an IRewardVideoAd payload and a reward-video global
            // listener.
            case 31:
                if (mainListener instanceof IRewardVideoAdListener) {
                    ((IRewardVideoAdListener) mainListener).onVideoPlayCompleted((IRewardVideoAd) param);
                }
                break;
            case 32:
                if (mainListener instanceof IRewardVideoAdListener) {
                    ((IRewardVideoAdListener) mainListener).onVideoPlayPercentage((IRewardVideoAd) param);
                }
                break;
            case 30:
                if (mainListener instanceof IRewardVideoAdListener) {
                    ((IRewardVideoAdListener) mainListener).onVideoPlayStart((IRewardVideoAd) param);
                }
                break;
        }
    }

    /**
     * Source-retained and memberless, so it has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdListenerMethodName {
    }

}
