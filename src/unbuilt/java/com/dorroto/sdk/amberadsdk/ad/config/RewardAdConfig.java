/*
 * Holds reward ad settings and adds nothing to the shared fields. newBuilder fixes ad type 4, and
 * fromConfig turns any other config into a reward builder.
 */
package com.dorroto.sdk.amberadsdk.ad.config;

/**
 * A class for Reward config
 */
public class RewardAdConfig extends BaseAdConfig {

    private RewardAdConfig(Builder builder) {
        super(builder);
    }

    public static Builder newBuilder() {
        return new Builder().setAdType(4);
    }

    /**
     * Accepts any BaseAdConfig subclass without a type check and copies only the shared fields.
     * Extras such as a banner refresh interval or a view binder are dropped, and adType becomes 4.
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
        return builder;
    }

    public static final class Builder extends BaseAdConfig.Builder<Builder, RewardAdConfig> {

        public RewardAdConfig build() {
            return new RewardAdConfig(this);
        }
    }
}
