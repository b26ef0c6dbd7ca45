/*
 * Plugs the Smaato provider into the SDK. Its init does no network work: the first call sets the
 * inherited initialized flag and reports start and success straight away, and while that flag is
 * set later calls do nothing. In test mode, createController rebuilds banner and interstitial
 * configs with placeholder fields before building a SmaatoController. It returns null if that
 * constructor throws AdException.
 */
package com.dorroto.sdk.amberadsdk.smaato;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.AbstractAdPlatformCreator;
import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.dorroto.sdk.amberadsdk.ad.config.BannerAdConfig;
import com.dorroto.sdk.amberadsdk.ad.config.BaseAdConfig;
import com.dorroto.sdk.amberadsdk.ad.config.InterstitialAdConfig;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.excetion.AdException;
import com.dorroto.sdk.amberadsdk.listener.OnPlatformInitListener;
import com.dorroto.sdk.amberadsdk.utils.Utils;

public class SmaatoAdPlatformCreator extends AbstractAdPlatformCreator {

    @Override
    public void init(Context context, String configParam, OnPlatformInitListener listener) {
        if (!initialized) {
            initialized = true;
            if (listener != null) {
                listener.onInitStart();
                // Success is reported synchronously, using the provider id from getPlatformId.
                listener.onInitSuccess(getPlatformId());
            }
        }
    }

    @Override
    public IAdController createController(Context context, BaseAdConfig config) {
        if (AmberAdSdk.getInstance().isTestAd()) {
            // Type codes other than 2 or 3 leave the config unchanged, even in test mode.
            int placementType = config.adType;
            // In test mode, replace these config values with "0" (2: banner, 3: interstitial)
            if(placementType==2) {
                BannerAdConfig.Builder bpnneAdConfigBuilder =BannerAdConfig.fromConfig(config);
                bpnneAdConfigBuilder.setDescription("0");
                bpnneAdConfigBuilder.setIconUrl("0");
                // config is replaced with the rebuilt copy, so the controller below sees the
                // modified values.
                config=bpnneAdConfigBuilder.build();
            }else if(placementType==3){
                InterstitialAdConfig.Builder builder = InterstitialAdConfig.fromConfig(config);
                builder.setDescription("0");
                builder.setIconUrl("0");
                config = builder.build();
            }
        }
        try {
            return new SmaatoController(context, config);
        } catch (AdException e) {
            return null;
        }
    }

    @Override
    public int getVersionCode() {
        return Utils.getIntValue("LIB_AD_SMAATO_VERSION_CODE");
    }

    @Override
    public String getPlatformName() {
        return CfgSmaato.AD_PROVIDER_NAME;
    }

    @Override
    public int getPlatformId() {
        return CfgSmaato.AD_PROVIDER_ID;
    }
}
