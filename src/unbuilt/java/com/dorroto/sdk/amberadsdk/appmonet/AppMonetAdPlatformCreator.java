/*
 * Plugs the AppMonet platform into the SDK under platform id 50015. Initialization is handed to
 * the shared AppMonetUtils instance, which keeps a single initialized flag for the whole process.
 */
package com.dorroto.sdk.amberadsdk.appmonet;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.AbstractAdPlatformCreator;
import com.dorroto.sdk.amberadsdk.BaseAdConfig;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.listener.OnPlatformInitListener;

public class AppMonetAdPlatformCreator extends AbstractAdPlatformCreator {
    @Override
    public void initPlatform(Context context, String appId, OnPlatformInitListener listener) {
        // After one successful setup, later calls return at once without invoking the listener.
        AppMonetUtils.getInstance().initialize(context, appId, listener);
    }

    @Override public IAdController createController(Context context, BaseAdConfig adConfig) {
        IAdController adController = null;
        return adController;
    }

    // 50015 identifies the AppMonet platform
    @Override public int getPlatformId() {
        return 50015;
    }
}
