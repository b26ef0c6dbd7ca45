/*
 * Connects the Google Mobile Ads platform to the SDK. It initializes the platform once, builds an
 * AdMobController for each ad config, and supplies an extension that returns a native renderer
 * bound to a given view binder. Construction works out the adaptive banner height for the current
 * screen and stores it in the shared extra bundle. In test-ad mode, each config is rebuilt with
 * fixed test values before its controller is made.
 */
package com.dorroto.sdk.amberadsdk.admob;

import android.content.Context;

import com.renrafen.lib.config.GlobalConfig;
import com.dorroto.sdk.amberadsdk.AbsExtension;
import com.dorroto.sdk.amberadsdk.AbstractAdPlatformCreator;
import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.dorroto.sdk.amberadsdk.IExtension;
import com.dorroto.sdk.amberadsdk.ad.config.BannerAdConfig;
import com.dorroto.sdk.amberadsdk.ad.config.BaseAdConfig;
import com.dorroto.sdk.amberadsdk.ad.config.InterstitialAdConfig;
import com.dorroto.sdk.amberadsdk.ad.config.NativeAdConfig;
import com.dorroto.sdk.amberadsdk.ad.config.RewardAdConfig;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.excetion.AdException;
import com.dorroto.sdk.amberadsdk.listener.InitError;
import com.dorroto.sdk.amberadsdk.listener.OnPlatformInitListener;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.mopub.mobileads.GooglePlayServicesAdapterConfiguration;
import com.mopub.nativeads.GooglePlayServicesAdRenderer;

import java.util.Arrays;
import java.util.List;

public class AdMobAdPlatformCreator extends AbstractAdPlatformCreator {

    /**
     * Relies on GlobalConfig already holding a context. The anchored adaptive banner height, in
     * pixels, is stored under the CfgAdMob key for later readers of the extra bundle.
     */
    public AdMobAdPlatformCreator() {
        Context mContext = GlobalConfig.getInstance().getGlobalContext();
        AdSize adaptiveSize = Utils.createAdaptiveBannerSize(mContext);
        getExtraBundle().putInt(CfgAdMob.KEY_ADMOB_ADAPTIVE_AD_SIZE_HEIGHT, adaptiveSize.getHeightInPixels(mContext));
    }

    @Override
    public int getPlatformId() {
        return 50002;
    }

    @Override
    public void initPlatform(final Context context, String appId, final OnPlatformInitListener initListener) {
        // The flag is set before MobileAds.initialize is called, so any later call skips
        // everything, listener callbacks included, however this attempt ends.
        if (!this.initialized) {
            this.initialized = true;
            if (initListener != null) {
                initListener.onInitStart();
            }
            try {
                // Success is reported only from the completion callback, passing this platform's
                // id.
                MobileAds.initialize(context, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        if (initListener != null) {
                            initListener.onInitSuccess(getPlatformId());
                        }
                    }
                });
            } catch (Exception e) {
                // Only an exception thrown directly by initialize reaches here; the listener then
                // gets a failure with the platform id.
                if (initListener != null) {
                    initListener.onInitFailed(getPlatformId(), InitError.create("Init Exception"));
                }
            }
        }
    }

    /**
     * In test mode the config is replaced by a rebuilt copy holding test values before the
     * controller is built. Outside test mode the config passes through unchanged.
     */
    @Override
    public IAdController createAdController(Context context, BaseAdConfig adConfig) {
        AmberAdSdk amberAdSdk = AmberAdSdk.getInstance();
        if (amberAdSdk.isTestAd()) {
            // 使用测试广告
            // Banner：ca-app-pub-3940256099942544/6300978111;
            // Interstitial：ca-app-pub-3940256099942544/1033173712;
            // Reward Based Video：ca-app-pub-3940256099942544/5224354917;
            int adType = adConfig.adType;
            // Type 1 is rebuilt as a native config, 2 as banner, 3 as interstitial and 4 as
            // reward, each through its own fromConfig builder with description and icon URL
            // overwritten; any other type keeps the original config.
            switch (adType) {
                case 1:
                    // 原生广告
                    NativeAdConfig.Builder native_builder = NativeAdConfig.fromConfig(adConfig);
                    native_builder
                            .setDescription("ca-app-pub-3940256099942544");
                    native_builder
                            .setIconUrl("ca-app-pub-3940256099942544/2247696110");
                    adConfig = native_builder.createNativeConfig();

                    break;
                case 2:
                    // 横幅广告
                    BannerAdConfig.Builder banner_builder = BannerAdConfig.fromConfig(adConfig);
                    banner_builder
                            .setDescription("ca-app-pub-3940256099942544");
                    banner_builder
                            .setIconUrl("ca-app-pub-3940256099942544/6300978111");

                    adConfig = banner_builder.createBannerConfig();

                    break;
                case 3:
                    // 插屏广告
                    InterstitialAdConfig.Builder interstitial_builder = InterstitialAdConfig.fromConfig(adConfig);
                    interstitial_builder
                            .setDescription("ca-app-pub-3940256099942544");
                    interstitial_builder
                            .setIconUrl("ca-app-pub-3940256099942544/1033173712");

                    adConfig = interstitial_builder.build();
                    break;
                case 4:
                    // 激励视频广告
                    RewardAdConfig.Builder reward_builder = RewardAdConfig.fromConfig(adConfig);
                    reward_builder
                            .setDescription("ca-app-pub-3940256099942544");
                    reward_builder
                            .setIconUrl("ca-app-pub-3940256099942544/5224354917");

                    adConfig = reward_builder.build();
                    break;
                default:
                    break;
            }

        }
        // If the controller constructor throws AdException, null is returned, so callers must
        // handle a null controller.
        try {
            return new AdMobController(context, adConfig);
        } catch (AdException e) {
            return null;
        }
    }

    @Override
    public String getPlatformName() {
        return "admob";
    }

    @Override
    public int getVersionCode() {
        // Read from a named integer config value, so it follows whatever that config holds.
        return com.dorroto.sdk.amberadsdk.utils.Utils.getIntConfigValue("LIB_AD_ADMOB_VERSION_CODE");
    }

    /**
     * The extension describes itself by the adapter configuration class name. For a view binder it
     * returns a one-element list with a renderer built from that binder.
     */
    @Override
    public IExtension createExtension() {
        return new AbsExtension() {
            @Override
            public String getDescription() {
                return GooglePlayServicesAdapterConfiguration.class.getName();
            }

            @Override
            public List<Object> getBindableViews(AmberViewBinder viewBinder) {
                return Arrays.asList(
                        (Object) new GooglePlayServicesAdRenderer(viewBinder)
                );
            }
        };
    }
}
