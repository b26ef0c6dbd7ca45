/*
 * Immutable options for interstitial loads, made only through the nested builder, where openAd
 * starts false and is copied once into the instance.
 */
package com.dorroto.sdk.amberadsdk.ad.options;

public class InterstitialAdOptions extends AbsAdOptions {

    /**
     * Read by the AdMob controller, where true loads an open ad instead of an interstitial.
     */
    public final boolean openAd;


    private InterstitialAdOptions(Builder builder) {
        openAd = builder.openAd;
    }


    public static final class Builder {
        private boolean openAd = false;

        public final InterstitialAdOptions build() {
            return new InterstitialAdOptions(this);

        }

        public Builder setOpenAd(boolean openAd) {
            this.openAd = openAd;
            return this;
        }

    }

}
