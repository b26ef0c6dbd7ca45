/*
 * Listener for splash ads that merges the general ad callbacks with show and close callbacks, all
 * typed to the same splash ad.
 */
package com.dorroto.sdk.amberadsdk.ad.listener.core;

import com.dorroto.sdk.amberadsdk.ad.core.ISplashAd;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IOnAdClosedListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IOnAdShowListener;

public interface ISplashAdListener<Ad extends ISplashAd> extends IAdListener<Ad>, IOnAdShowListener<Ad>,
        IOnAdClosedListener<Ad> {

}
