/*
 * Stand-in for the ad SDK's native ad; g(parent) renders it. The stand-in never fills a load, so
 * none is made.
 */
package com.dorroto.sdk.amberadsdk.multinative.base;

import android.view.View;
import android.view.ViewGroup;

public abstract class AmberMultiNativeAd {
    public abstract View g(ViewGroup parent);
}
