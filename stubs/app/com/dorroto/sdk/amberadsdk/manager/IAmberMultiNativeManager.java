/*
 * Stand-in for the ad SDK's native ad manager as the listener sees it: inflatePlaceView(container)
 * names where the ads go.
 */
package com.dorroto.sdk.amberadsdk.manager;

import android.view.ViewGroup;

public interface IAmberMultiNativeManager {
    void inflatePlaceView(ViewGroup container);
}
