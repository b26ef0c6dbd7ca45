/*
 * Decides whether ad logs are sampled, with a one-in-ten chance. The result is stored through
 * AdPreferenceManager, so later instances reuse the stored answer instead of drawing again.
 */
package com.dorroto.sdk.amberadsdk.analytics;

import android.content.Context;

import com.renrafen.lib.config.GlobalConfig;
import com.dorroto.sdk.amberadsdk.manager.AdPreferenceManager;

import java.util.Random;

/**
 * A controller that is responsible for ad log sampling
 */
class AdLogSampleController {

    private static final AdLogSampleController instance = new AdLogSampleController();
    // Default is not sampled
    private boolean sampled;

    private AdLogSampleController() {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        // A stored -1 means no decision yet, 0 means sampled, and any other value means not
        // sampled.
        int sampledValue = AdPreferenceManager.getLogSampleState(context);
        if (sampledValue == -1) {
            // 1/10 --> sampled
            sampled = new Random().nextInt(10) == 0;
            int saveValue = sampled ? 0 : 1;
            AdPreferenceManager.setLogSampleState(context, saveValue);
        } else {
            sampled = sampledValue == 0;
        }
    }

    public static AdLogSampleController getInstance() {
        return instance;
    }

    public boolean isSampled() {
        return sampled;
    }
}
