package com.dorroto.sdk.amberadsdk.splash.base;

import com.dorroto.sdk.amberadsdk.ad.IAdAnalytics;
import com.dorroto.sdk.amberadsdk.analytics.AdEventAnalyticsAdapter;

/**
 * Splash base class, when implement a splash, you can extend this
 */
public abstract class AmberSplashAdImpl extends AmberSplashAd implements IAdAnalytics {

    /**
     * Never assigned here, so getAnalytics returns null until a subclass sets it.
     */
    protected AdEventAnalyticsAdapter analytics;

    @Override
    public AdEventAnalyticsAdapter getAnalytics() {
        return analytics;
    }
}
