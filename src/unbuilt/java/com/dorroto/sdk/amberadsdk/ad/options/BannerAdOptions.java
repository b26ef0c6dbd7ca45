/*
 * Banner options hold no fields; the builder only creates an instance, and its build method is
 * package-visible.
 */
package com.dorroto.sdk.amberadsdk.ad.options;

public class BannerAdOptions extends AbsAdOptions {
    private BannerAdOptions(Builder builder) {

    }

    public static final class Builder {
        final BannerAdOptions build() {
            BannerAdOptions option = new BannerAdOptions(this);
            return option;

        }

    }

}
