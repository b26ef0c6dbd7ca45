/*
 * Holds only the shared settings. newBuilder sets no ad type, so adType stays 0, and the banner
 * and native converters accept this config as a source.
 */
package com.dorroto.sdk.amberadsdk.ad.config;

public class SimpleAdConfig extends BaseAdConfig {
    private SimpleAdConfig(Builder builder) {
        super(builder);
    }

    public static Builder newBuilder() {
        return new SimpleAdConfig.Builder();
    }

    public static final class Builder extends BaseAdConfig.Builder<Builder, SimpleAdConfig> {

        public SimpleAdConfig build() {
            return new SimpleAdConfig(this);
        }
    }
}
