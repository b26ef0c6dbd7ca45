/*
 * Joins the ad, window and resource-reference contracts into one type, declaring nothing itself.
 */
package com.dorroto.sdk.amberadsdk.ad.core;

import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IResourceReference;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IWindow;

public interface IFloatAd extends IAd, IWindow, IResourceReference {
}
