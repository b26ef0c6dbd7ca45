/*
 * Plugs the PubNative provider into the SDK: initialisation goes to the shared PubNativeUtils
 * singleton, a controller is built for each ad config, and the name, id and version code identify
 * the provider.
 */
package com.dorroto.sdk.amberadsdk.pubnative;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.AbstractAdPlatformCreator;
import com.dorroto.sdk.amberadsdk.ad.config.BaseAdConfig;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.excetion.AdException;
import com.dorroto.sdk.amberadsdk.listener.OnPlatformInitListener;
import com.dorroto.sdk.amberadsdk.utils.Utils;

public class PubNativeAdPlatformCreator extends AbstractAdPlatformCreator {

    @Override
    public void init(Context context, String configParam, OnPlatformInitListener listener) {
        // Delegates to the singleton, which treats configParam as the app token and ignores repeat
        // calls once started.
        PubNativeUtils.getInstance().initPlatform(context, configParam, listener);
    }

    @Override
    public IAdController createController(Context context, BaseAdConfig config) {
        try {
            return new PubNativeController(context, config);
        } catch (AdException e) {
            return null;
        }
    }

    @Override
    public int getVersionCode() {
        return Utils.getIntValue("LIB_AD_PUBNATIVE_VERSION_CODE");
    }

    @Override
    public String getPlatformName() {
        return CfgPubNative.AD_PROVIDER_NAME;
    }

    @Override
    public int getPlatformId() {
        return CfgPubNative.AD_PROVIDER_ID;
    }
}
