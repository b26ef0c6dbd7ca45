package com.dorroto.sdk.amberadsdk.ad.config;

public class FeedAdConfig extends BaseAdConfig {

    protected FeedAdConfig() {
        super(null);
    }

    /**
     * Nothing here sets adType, so it stays 0 unless setAdType is called.
     */
    public static final class Builder extends BaseAdConfig.Builder<Builder, FeedAdConfig> {
        
    }
}
