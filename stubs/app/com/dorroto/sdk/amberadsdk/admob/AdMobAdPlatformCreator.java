/*
 * Stand-in for the ad SDK's AdMob platform creator; the AdMob ad network can't be had.
 */
package com.dorroto.sdk.amberadsdk.admob;

import com.dorroto.sdk.amberadsdk.AbstractAdPlatformCreator;

public class AdMobAdPlatformCreator extends AbstractAdPlatformCreator {
    @Override
    public int getPlatformId() {
        return 50002;
    }
}
