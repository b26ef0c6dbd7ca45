/*
 * Connects the Audience Network SDK to the ad framework. It supplies a native-view rendering
 * extension and runs the SDK's one-time initialization, reporting the result to a listener. It
 * also builds an FBController for each ad config, rewriting the iconUrl value first when test ads
 * are on. It reports the platform name, numeric id and library version code.
 */
package com.dorroto.sdk.amberadsdk.facebook;

import android.content.Context;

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
import com.facebook.ads.AudienceNetworkAds;
import com.mopub.nativeads.FacebookAdRendererCompat;

import java.util.Arrays;
import java.util.List;

/**
 * creator for facebook ads platform
 */
public class FacebookAdPlatformCreator extends AbstractAdPlatformCreator {

  @Override
  public IExtension createExtension() {
    // The extension contributes a single FacebookAdRendererCompat built from the binder, so this
    // platform's native view binding goes through that renderer.
    return new AbsExtension() {
      @Override
      public List<Object> getBindableViews(AmberViewBinder binder) {
        return Arrays.asList((Object) new FacebookAdRendererCompat(binder));
      }
    };
  }

  @Override
  public void initPlatform(Context context, String aid,
                           final OnPlatformInitListener listener) {
    // The inherited initialized flag allows initialization at most once per creator. Later calls
    // return without touching their listener, so a second caller gets neither a start callback nor
    // a result callback.
    if (initialized) {
      return;
    }
    initialized = true;
    if (listener != null) {
      listener.onInitStart();
    }

    // Initialization is asynchronous. onInitSuccess fires only for a non-null successful result;
    // any other result gives onInitFailure with the result's message, or an empty message when the
    // result is null. The flag is already set, so a failure cannot be retried through this method.
    AudienceNetworkAds.buildInitSettings(context)
        .withInitListener(new AudienceNetworkAds.InitListener() {
          @Override
          public void onInitialized(AudienceNetworkAds.InitResult result) {
            if (listener != null) {
              if (result != null && result.isSuccess()) {
                listener.onInitSuccess(getPlatformId());
              } else {
                listener.onInitFailure(getPlatformId(),
                    InitError.create(result == null ? "" : result
                        .getMessage()));
              }
            }
          }
        })
        .initialize();
  }

  @Override
  public IAdController createAdController(Context context, BaseAdConfig config) {
    // With test ads on, iconUrl gets a test-type prefix and '#': iconUrl "123_456" with adType 2
    // becomes "IMG_16_9_APP_INSTALL#123_456". Each case rebuilds the config through its own typed
    // builder, and any other adType passes through unchanged.
    if (AmberAdSdk.getInstance().isTestAd()) {
      // Facebook test ads use "<test ad type>#<placement>" as placement
      switch (config.adType) {
        case 2:
          config =
              ((BannerAdConfig.Builder) BannerAdConfig.fromConfig(config).setIconUrl("IMG_16_9_APP_INSTALL#" + config.iconUrl))
                  .build();
          break;
        case 3:
          config =
              ((InterstitialAdConfig.Builder) InterstitialAdConfig.fromConfig(config).setIconUrl("IMG_16_9_APP_INSTALL#" + config.iconUrl))
                  .build();
          break;
        case 1:
          config =
              ((NativeAdConfig.Builder) NativeAdConfig.fromConfig(config).setIconUrl("IMG_16_9_APP_INSTALL#" + config.iconUrl))
                  .build();
          break;
        case 4:
          config =
              ((RewardAdConfig.Builder) RewardAdConfig.fromConfig(config).setIconUrl("VID_HD_9_16_39S_APP_INSTALL#" + config.iconUrl))
                  .build();
          break;
      }
    }
    // An AdException from the controller constructor becomes a null return, so callers must handle
    // a null controller.
    try {
      return new FBController(context, config);
    } catch (AdException e) {
      return null;
    }
  }

  @Override
  public int getSdkVersionCode() {
    return com.dorroto.sdk.amberadsdk.utils.Utils.getVersionCode("LIB_AD_FACEBOOK_VERSION_CODE");
  }

  @Override
  public String getPlatformName() {
    return "facebook";
  }

  @Override
  public int getPlatformId() {
    // This id is what the init callbacks pass to the listener to identify the platform.
    return 50001;
  }
}
