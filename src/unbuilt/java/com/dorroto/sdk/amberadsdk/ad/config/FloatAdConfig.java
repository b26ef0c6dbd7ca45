/*
 * Holds float ad settings and adds nothing to the shared fields. newBuilder fixes ad type 8, and
 * fromConfig turns any other config into a float builder.
 */
package com.dorroto.sdk.amberadsdk.ad.config;

/**
 * A class for Float config
 */
public class FloatAdConfig extends BaseAdConfig {
    private FloatAdConfig(Builder builder) {
        super(builder);
    }

    public static Builder newBuilder() {
        return new Builder().setAdType(8);
    }

    /**
     * Accepts any BaseAdConfig subclass without a type check and copies only the shared fields.
     * Extras such as a banner refresh interval or a view binder are dropped, and adType becomes 8.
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

    public static final class Builder extends BaseAdConfig.Builder<Builder, FloatAdConfig> {
        public FloatAdConfig build() {
            return new FloatAdConfig(this);
        }
    }
}
