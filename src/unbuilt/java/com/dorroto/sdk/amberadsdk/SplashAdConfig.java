/*
 * Splash ad configuration that carries SplashParams on top of BaseAdConfig's settings and is only
 * built through its nested Builder; build passes the builder to the private constructor, which
 * hands it to the base and then copies the params.
 */
package com.dorroto.sdk.amberadsdk;

import com.dorroto.sdk.amberadsdk.splash.base.SplashParams;

public class SplashAdConfig extends BaseAdConfig {

    public final SplashParams params;

    public static SplashAdConfig.Builder builder() {
        return new SplashAdConfig.Builder();
    }

    private SplashAdConfig(SplashAdConfig.Builder builder) {
        super(builder);
        params = builder.params;
    }

    public static final class Builder extends BaseAdConfig.Builder<SplashAdConfig.Builder, SplashAdConfig> {

        /**
         * Stays null unless setParams is called, and build does not check it.
         */
        private SplashParams params;

        public SplashAdConfig.Builder setParams(SplashParams params) {
            this.params = params;
            return this;
        }

        @Override
        public SplashAdConfig build() {
            return new SplashAdConfig(this);
        }
    }
}
