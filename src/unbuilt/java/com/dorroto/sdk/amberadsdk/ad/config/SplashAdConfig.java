/*
 * Holds splash ad settings with only the shared fields; its builder leaves adType at 0 unless
 * setAdType is called.
 */
package com.dorroto.sdk.amberadsdk.ad.config;

/**
 * A class for Splash config
 */
public class SplashAdConfig extends BaseAdConfig {

    protected SplashAdConfig(Builder builder) {
        super(builder);
    }

    public static final class Builder extends BaseAdConfig.Builder<Builder, SplashAdConfig> {

        public SplashAdConfig build() {
            return new SplashAdConfig(this);
        }
    }
}
