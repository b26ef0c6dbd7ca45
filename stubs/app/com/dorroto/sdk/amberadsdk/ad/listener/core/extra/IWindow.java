/*
 * Stand-in for the ad SDK's full-screen ad: show() shows it.
 */
package com.dorroto.sdk.amberadsdk.ad.listener.core.extra;

public interface IWindow {
    void show();
}
