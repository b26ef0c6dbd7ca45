/*
 * A banner that holds the SDK AdView; destroying it releases that view, when set, and then signals
 * onDestroyed.
 */
package com.dorroto.sdk.amberadsdk.facebook.banner;

import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdImpl;
import com.facebook.ads.AdView;

class FacebookBannerAd extends AmberBannerAdImpl {
  AdView adView;

  @Override
  protected void doDestroy() {
    if (adView != null) {
      adView.destroy();
    }
    onDestroyed();
  }

  protected FacebookBannerAd() {
    super(null, null);
  }
}
