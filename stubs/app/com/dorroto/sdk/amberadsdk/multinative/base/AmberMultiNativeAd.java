/*
 * Stand-in for the ad SDK's native ad; getAdView(parent) renders it. The stand-in never fills a load, so
 * none is made.
 */
package com.dorroto.sdk.amberadsdk.multinative.base;

import android.view.View;
import android.view.ViewGroup;

public abstract class AmberMultiNativeAd {
    public abstract View getAdView(ViewGroup parent);
}
