/*
 * Native ad configuration that carries an AmberViewBinder on top of BaseAdConfig's settings and is
 * only built through its nested Builder; build passes the builder to the private constructor,
 * which hands it to the base and then copies the binder.
 */
package com.dorroto.sdk.amberadsdk;

import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;

public class NativeAdConfig extends BaseAdConfig {

    public final AmberViewBinder viewBinder;

    public static NativeAdConfig.Builder builder() {
        return new NativeAdConfig.Builder();
    }

    private NativeAdConfig(NativeAdConfig.Builder builder) {
        super(builder);
        viewBinder = builder.viewBinder;
    }

    public static final class Builder extends BaseAdConfig.Builder<NativeAdConfig.Builder, NativeAdConfig> {

        /**
         * Stays null unless setViewBinder is called, and build does not check it.
         */
        private AmberViewBinder viewBinder;

        public NativeAdConfig.Builder setViewBinder(AmberViewBinder viewBinder) {
            this.viewBinder = viewBinder;
            return this;
        }

        @Override
        public NativeAdConfig build() {
            return new NativeAdConfig(this);
        }
    }
}
