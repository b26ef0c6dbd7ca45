/*
 * Stand-in for the ad SDK's interstitial ad. The stand-in never fills a load, so none is made.
 */
package com.dorroto.sdk.amberadsdk.interstitial.base;

import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IWindow;

public abstract class AmberInterstitialAd implements IWindow {
}
