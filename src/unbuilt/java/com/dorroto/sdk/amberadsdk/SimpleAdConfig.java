/*
 * Ad configuration with nothing beyond BaseAdConfig's settings; its Builder adds no setters, and
 * build only hands itself to the private constructor.
 */
package com.dorroto.sdk.amberadsdk;

public class SimpleAdConfig extends BaseAdConfig {

    public static SimpleAdConfig.Builder builder() {
        return new SimpleAdConfig.Builder();
    }

    private SimpleAdConfig(SimpleAdConfig.Builder builder) {
        super(builder);
    }

    public static final class Builder extends BaseAdConfig.Builder<SimpleAdConfig.Builder, SimpleAdConfig> {

        @Override
        public SimpleAdConfig build() {
            return new SimpleAdConfig(this);
        }
    }
}
