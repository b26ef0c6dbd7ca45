/*
 * Joins the ad, resource-reference and window contracts into one type, declaring nothing itself.
 */
package com.dorroto.sdk.amberadsdk.ad.core;

import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IResourceReference;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IWindow;

public interface ISplashAd extends IAd, IResourceReference, IWindow {

}
