/*
 * Feed ad configuration that carries a FeedMediaTemplate on top of BaseAdConfig's settings and is
 * only built through its nested Builder; build passes the builder to the private constructor,
 * which hands it to the base and then copies the template.
 */
package com.dorroto.sdk.amberadsdk;

import com.dorroto.sdk.amberadsdk.feed.base.FeedMediaTemplate;

public class FeedAdConfig extends BaseAdConfig {

    public final FeedMediaTemplate template;

    public static FeedAdConfig.Builder builder() {
        return new FeedAdConfig.Builder();
    }

    private FeedAdConfig(FeedAdConfig.Builder builder) {
        super(builder);
        template = builder.template;
    }

    public static final class Builder extends BaseAdConfig.Builder<FeedAdConfig.Builder, FeedAdConfig> {

        /**
         * Stays null unless setTemplate is called, and build does not check it.
         */
        private FeedMediaTemplate template;

        public FeedAdConfig.Builder setTemplate(FeedMediaTemplate template) {
            this.template = template;
            return this;
        }

        @Override
        public FeedAdConfig build() {
            return new FeedAdConfig(this);
        }
    }
}
