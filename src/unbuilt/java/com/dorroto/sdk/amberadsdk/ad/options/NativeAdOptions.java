/*
 * Immutable native-ad options with one flag, set on the builder with a default of false and copied
 * into the instance when build runs. Later changes to the builder don't reach instances already
 * built.
 */
package com.dorroto.sdk.amberadsdk.ad.options;

public class NativeAdOptions extends AbsAdOptions {

    private final boolean nativeAdEnabled;

    public boolean getNativeAdEnabled() {
        return nativeAdEnabled;
    }

    private NativeAdOptions(Builder builder) {
        nativeAdEnabled = builder.nativeAdEnabled;
    }

    public static final class Builder {
        private boolean nativeAdEnabled = false;

        public final NativeAdOptions build() {
            NativeAdOptions option = new NativeAdOptions(this);
            return option;

        }

        public final Builder setNativeAdEnabled(boolean nativeAdEnabled) {
            this.nativeAdEnabled = nativeAdEnabled;
            return this;
        }
    }

}
