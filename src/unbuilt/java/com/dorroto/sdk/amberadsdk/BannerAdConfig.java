/*
 * Banner ad configuration that adds an int size to what BaseAdConfig carries; it is only built
 * through its Builder, whose build passes the builder to the private constructor.
 */
package com.dorroto.sdk.amberadsdk;

public class BannerAdConfig extends BaseAdConfig {

    public final int size;

    public static BannerAdConfig.Builder builder() {
        return new BannerAdConfig.Builder();
    }

    private BannerAdConfig(BannerAdConfig.Builder builder) {
        super(builder);
        size = builder.size;
    }

    public static final class Builder extends BaseAdConfig.Builder<BannerAdConfig.Builder, BannerAdConfig> {

        /**
         * Stays 0 unless setSize is called before build.
         */
        private int size;

        public BannerAdConfig.Builder setSize(int size) {
            this.size = size;
            return this;
        }

        @Override
        public BannerAdConfig build() {
            return new BannerAdConfig(this);
        }
    }
}
