/*
 * Holds banner ad settings as public final fields, adding a refresh interval to the shared ones.
 * Instances come only from Builder.build, reached through newBuilder, which fixes ad type 2, or
 * through fromConfig, which turns another config into a banner builder.
 */
package com.dorroto.sdk.amberadsdk.ad.config;

/**
 * A class for Banner config
 */
public class BannerAdConfig extends BaseAdConfig {

    /**
     * Stays 0 when the builder never sets it, which is the value fromConfig leaves for a
     * SimpleAdConfig source.
     */
    public final int refreshInterval;

    private BannerAdConfig(Builder builder) {
        super(builder);
        refreshInterval = builder.refreshInterval;
    }

    public static Builder newBuilder() {
        return new BannerAdConfig.Builder().setAdType(2);
    }

    /**
     * Copies every shared field except adType, which stays 2. Only a banner or SimpleAdConfig
     * source is accepted, and any other subclass throws IllegalArgumentException. A null source
     * throws NullPointerException on the first field read.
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
        if (config instanceof BannerAdConfig) {
            builder.setRefreshInterval(((BannerAdConfig) config).refreshInterval);
        } else if (!(config instanceof SimpleAdConfig)) {
            String error = String.format("Don't support BaseAdConfig:%s", config);
            throw new IllegalArgumentException(error);
        }
        return builder;
    }

    public static final class Builder extends BaseAdConfig.Builder<Builder, BannerAdConfig> {

        private int refreshInterval;

        public Builder setRefreshInterval(int refreshInterval) {
            this.refreshInterval = refreshInterval;
            return this;
        }

        public BannerAdConfig build() {
            return new BannerAdConfig(this);
        }
    }
}
