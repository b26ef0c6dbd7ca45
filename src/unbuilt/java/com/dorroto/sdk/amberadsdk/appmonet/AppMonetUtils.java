/*
 * Performs one-time AppMonet SDK setup for the whole process. The first call that resolves a
 * non-empty app id, from its argument or else from AdConfigManager, marks the instance
 * initialized, initializes AppMonet and reports start and then success to the listener. Calls with
 * no id report start and then failure, and leave the flag unset so a later call can retry.
 */
package com.dorroto.sdk.amberadsdk.appmonet;

import android.content.Context;
import android.text.TextUtils;

import com.dorroto.sdk.amberadsdk.config.AdConfigManager;
import com.dorroto.sdk.amberadsdk.listener.InitError;
import com.dorroto.sdk.amberadsdk.listener.OnPlatformInitListener;
import com.monet.bidder.AppMonet;
import com.monet.bidder.AppMonetConfiguration;

class AppMonetUtils {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static AppMonetUtils instance = new AppMonetUtils();

    private volatile boolean initialized = false;

    private AppMonetUtils() {
    }

    public static AppMonetUtils getInstance() {
        return instance;
    }

    /**
     * Synchronized, so concurrent callers cannot both pass the initialized check and initialize
     * twice.
     */
    public synchronized void initialize(Context context, String appId, final OnPlatformInitListener initListener) {
        // Later callers return without any listener callback, not even onInitStart.
        if (initialized) {
            return;
        }

        // Fall back to the configured app id when none is passed in
        if (TextUtils.isEmpty(appId)) {
            appId = AdConfigManager.getInstance().getAppMonetAppId();
            if (TextUtils.isEmpty(appId)) {
                if (initListener != null) {
                    // onInitStart is sent before the failure so the listener still sees a start
                    // for every reported outcome.
                    initListener.onInitStart();
                    initListener.onInitFailure(50015, InitError.EMPTY_APP_ID);
                }
                return;
            }
        }

        // Set before the listener callbacks, so a listener that calls initialize again returns at
        // once.
        initialized = true;

        if (initListener != null) {
            initListener.onInitStart();
        }

        AppMonetConfiguration appMonetConfiguration = new AppMonetConfiguration.Builder().applicationId(appId)
                .disableBannerListener(true)
                .build();
        AppMonet.init(context, appMonetConfiguration);

        if (initListener != null) {
            // Success is reported as soon as AppMonet.init returns.
            initListener.onInitSuccess(50015);
        }
    }
}
