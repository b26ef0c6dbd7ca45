/*
 * Holds feed ad settings with no fields beyond the shared ones; its builder sets no ad type, so
 * adType stays 0 unless setAdType is called.
 */
package com.dorroto.sdk.amberadsdk.ad.config;

public class FeedAdConfig extends BaseAdConfig {

    protected FeedAdConfig(Builder builder) {
        super(builder);
    }

    public static final class Builder extends BaseAdConfig.Builder<Builder, FeedAdConfig> {

        public FeedAdConfig build() {
            return new FeedAdConfig(this);
        }
    }
}
