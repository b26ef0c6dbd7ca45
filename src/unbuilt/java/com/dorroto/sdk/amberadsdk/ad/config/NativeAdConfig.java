/*
 * Holds native ad settings and adds a view binder to the shared fields. newBuilder fixes ad type
 * 1, and fromConfig turns a native or SimpleAdConfig source into a native builder.
 */
package com.dorroto.sdk.amberadsdk.ad.config;

import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;

public class NativeAdConfig extends BaseAdConfig {

    /**
     * Null when the builder never sets it.
     */
    public final AmberViewBinder viewBinder;

    private NativeAdConfig(Builder builder) {
        super(builder);
        viewBinder = builder.viewBinder;
    }

    public static Builder newBuilder() {
        return new Builder().setAdType(1);
    }

    /**
     * Copies the shared fields and replaces adType with 1. A native source also passes its view
     * binder, and a SimpleAdConfig source leaves it null. Any other subclass throws
     * IllegalArgumentException, and the message names the source.
     */
    public static Builder fromConfig(BaseAdConfig config) {
        Builder builder = newBuilder()
                .setPriority(config.priority)
                .setLoadTimeout(config.loadTimeout)
                .setMaxCount(config.maxCount)
                .setPlacementId(config.placementId)
                .setTitle(config.title)
                .setDescription(config.description)
                .setIconUrl(config.iconUrl)
                .setListener(config.listener)
                .setOptions(config.options)
                .setExtra(config.extra);
        if (config instanceof NativeAdConfig) {
            builder.setViewBinder(((NativeAdConfig) config).viewBinder);
        } else if (!(config instanceof SimpleAdConfig)) {
            String error = String.format("Don't support BaseAdConfig:%s", config);
            throw new IllegalArgumentException(error);
        }
        return builder;
    }

    public static final class Builder extends BaseAdConfig.Builder<Builder, NativeAdConfig> {

        private AmberViewBinder viewBinder;

        public NativeAdConfig build() {
            return new NativeAdConfig(this);
        }

        public Builder setViewBinder(AmberViewBinder viewBinder) {
            this.viewBinder = viewBinder;
            return this;
        }
    }
}
