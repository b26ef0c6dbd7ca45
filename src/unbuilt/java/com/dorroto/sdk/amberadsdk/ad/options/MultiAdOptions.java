/*
 * Options shared by native and banner loads, holding only the native-enabled flag. Static helpers
 * convert native or banner options into this form and back, so one object can carry either kind.
 * The flag survives a native round trip, while banner conversions carry nothing because banner
 * options have no fields.
 */
package com.dorroto.sdk.amberadsdk.ad.options;

public class MultiAdOptions extends AbsAdOptions {

    private final boolean nativeAdEnabled;


    /**
     * Native options copy their flag, banner options give a new instance with the flag false, an
     * existing multi instance is returned as it is, and any other type or null yields null.
     */
    public static MultiAdOptions fromAdOptions(AbsAdOptions options) {
        if (options instanceof NativeAdOptions) {
            NativeAdOptions nativeAdOptions = (NativeAdOptions) options;
            MultiAdOptions.Builder builder = new MultiAdOptions.Builder();
            builder.setNativeAdEnabled(nativeAdOptions.getNativeAdEnabled());
            return builder.build();
        }
        else if (options instanceof BannerAdOptions) {
            MultiAdOptions.Builder builder = new MultiAdOptions.Builder();
            return builder.build();
        }
        else if (options instanceof MultiAdOptions) {
            return (MultiAdOptions) options;
        }
        return null;
    }

    /**
     * The flag is not used, since banner options hold no fields; null input gives null.
     */
    public static BannerAdOptions toBannerAdOptions(MultiAdOptions options) {
        if (options != null) {
            BannerAdOptions.Builder builder = new BannerAdOptions.Builder();
            return builder.build();
        }
        return null;
    }

    /**
     * Copies the native-enabled flag across; null input gives null.
     */
    public static NativeAdOptions toNativeAdOptions(MultiAdOptions options) {
        if (options != null) {
            NativeAdOptions.Builder builder = new NativeAdOptions.Builder();
            builder.setNativeAdEnabled(options.getNativeAdEnabled());
            return builder.build();
        }
        return null;
    }

    public boolean getNativeAdEnabled() {
        return nativeAdEnabled;
    }


    private MultiAdOptions(Builder builder) {
        nativeAdEnabled = builder.nativeAdEnabled;
    }


    public static final class Builder {
        private boolean nativeAdEnabled = false;

        public final MultiAdOptions build() {
            MultiAdOptions option = new MultiAdOptions(this);
            return option;

        }

        public final Builder setNativeAdEnabled(boolean nativeAdEnabled) {
            this.nativeAdEnabled = nativeAdEnabled;
            return this;
        }
    }


}
