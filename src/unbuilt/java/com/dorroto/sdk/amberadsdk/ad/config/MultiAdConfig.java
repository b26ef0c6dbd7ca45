/*
 * Holds settings for a multi ad: the shared fields plus a view binder and a count. newBuilder
 * fixes ad type 5. fromConfig turns any config into a builder, chooses which extra fields to carry
 * from the source's runtime type, and stores the options after conversion through
 * MultiAdOptions.fromAdOptions. getOptions reads the options back as MultiAdOptions.
 */
package com.dorroto.sdk.amberadsdk.ad.config;

import com.dorroto.sdk.amberadsdk.ad.options.MultiAdOptions;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;

public class MultiAdConfig extends BaseAdConfig {

    public final AmberViewBinder viewBinder;

    public final int count;

    private MultiAdConfig(Builder builder) {
        super(builder);
        viewBinder = builder.viewBinder;
        count = builder.count;
    }

    public static Builder newBuilder() {
        return new Builder().setAdType(5);
    }

    /**
     * Unlike the banner and native converters, this never throws for an unknown subclass. Such a
     * source, like a SimpleAdConfig, leaves viewBinder null and count 0.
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
                .setExtra(config.extra);
        builder.setOptions(MultiAdOptions.fromAdOptions(config.options));
        if (config instanceof NativeAdConfig) {
            builder.setViewBinder(((NativeAdConfig) config).viewBinder);
        } else if (config instanceof BannerAdConfig) {
            // A banner source supplies its refresh interval as the count; for example, a
            // refreshInterval of 30 gives count 30 and a null viewBinder.
            int count = ((BannerAdConfig) config).refreshInterval;
            builder.setCount(count);
        } else if (config instanceof MultiAdConfig) {
            // A multi source carries both extras, so converting a multi config yields the same
            // viewBinder and count.
            MultiAdConfig multiAdConfig = (MultiAdConfig) config;
            builder.setViewBinder(multiAdConfig.viewBinder);
            builder.setCount(multiAdConfig.count);
        }
        return builder;
    }

    /**
     * Casts the stored options. It throws ClassCastException when setOptions was given options of
     * another type, and returns null when no options were set.
     */
    public MultiAdOptions getOptions() {
        return (MultiAdOptions) options;
    }

    public static final class Builder extends BaseAdConfig.Builder<Builder, MultiAdConfig> {

        private AmberViewBinder viewBinder;

        private int count;

        public Builder setViewBinder(AmberViewBinder viewBinder) {
            this.viewBinder = viewBinder;
            return this;
        }

        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public MultiAdConfig build() {
            return new MultiAdConfig(this);
        }
    }
}
