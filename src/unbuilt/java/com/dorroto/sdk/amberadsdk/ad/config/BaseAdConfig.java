/*
 * Defines the settings that every ad config shares, and the generic builder that each typed config
 * extends. A subclass builder fills the private builder fields through chained setters. Its build
 * passes the builder to a subclass constructor, which calls the package-private constructor here
 * to copy each field once into a public final field. Unset fields keep Java defaults: 0 for ints
 * and null for references.
 */
package com.dorroto.sdk.amberadsdk.ad.config;

import com.dorroto.sdk.amberadsdk.AdConfigBuilder;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IAdListener;
import com.dorroto.sdk.amberadsdk.ad.options.AbsAdOptions;

public class BaseAdConfig {

    public final int priority;

    public final int loadTimeout;

    public final int adType;

    public final int maxCount;

    public final String placementId;

    public final String title;

    public final String description;

    public final String iconUrl;

    public final IAdListener listener;

    public final AbsAdOptions options;

    /**
     * Configure extra information for ad load
     */
    public final Object extra;

    /**
     * Copies the builder's values, so later setter calls on the same builder do not change a
     * config already built. Object fields such as listener, options and extra still share the
     * builder's reference.
     */
    BaseAdConfig(Builder builder) {
        priority = builder.priority;
        loadTimeout = builder.loadTimeout;
        adType = builder.adType;
        maxCount = builder.maxCount;
        placementId = builder.placementId;
        title = builder.title;
        description = builder.description;
        iconUrl = builder.iconUrl;
        listener = builder.listener;
        options = builder.options;
        extra = builder.extra;
    }

    @SuppressWarnings("WeakerAccess")
    abstract static class Builder<T, F extends BaseAdConfig> implements AdConfigBuilder<T> {
        private int priority;

        private int loadTimeout;

        private int adType;

        private int maxCount;

        private String placementId;

        private String title;

        private String description;

        private String iconUrl;

        private IAdListener listener;

        private AbsAdOptions options;

        private Object extra;

        public T setLoadTimeout(int loadTimeout) {
            this.loadTimeout = loadTimeout;
            return (T) this;
        }

        public T setOptions(AbsAdOptions options) {
            this.options = options;
            return (T) this;
        }

        @Override
        public T setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return (T) this;
        }

        @Override
        public T setPriority(int priority) {
            this.priority = priority;
            return (T) this;
        }

        @Override
        public T setAdType(int adType) {
            // Each subclass newBuilder calls this first with a fixed type code. A later call in a
            // chain replaces that code.
            this.adType = adType;
            return (T) this;
        }

        @Override
        public T setPlacementId(String placementId) {
            this.placementId = placementId;
            return (T) this;
        }

        @Override
        public T setTitle(String title) {
            this.title = title;
            return (T) this;
        }

        @Override
        public T setExtra(Object extra) {
            this.extra = extra;
            return (T) this;
        }

        @Override
        public T setListener(IAdListener listener) {
            this.listener = listener;
            return (T) this;
        }

        @Override
        public T setDescription(String description) {
            this.description = description;
            return (T) this;
        }

        @Override
        public T setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return (T) this;
        }
    }
}
