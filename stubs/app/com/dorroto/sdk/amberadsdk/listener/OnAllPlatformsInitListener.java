/*
 * Stand-in for the ad SDK's init listener, as the app implements it.
 */
package com.dorroto.sdk.amberadsdk.listener;

import java.util.List;

public interface OnAllPlatformsInitListener {
    void onInitStart();

    void onInitSuccess(int platformId);

    void onInitFailure(int platformId, InitError errorInfo);

    void onInitComplete(List<Integer> onSuccess, List<Integer> onFailure, List<InitError> errorInfo);
}
