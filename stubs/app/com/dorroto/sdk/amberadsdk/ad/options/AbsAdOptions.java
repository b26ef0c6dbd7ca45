/*
 * Stand-in for the ad SDK's base of ad options, which the given InterstitialAdOptions extends.
 */
package com.dorroto.sdk.amberadsdk.ad.options;

public abstract class AbsAdOptions {
}
