/*
 * Stand-in for the ad SDK's PubNative platform creator; the PubNative ad network can't be had.
 */
package com.dorroto.sdk.amberadsdk.pubnative;

import com.dorroto.sdk.amberadsdk.AbstractAdPlatformCreator;

public class PubNativeAdPlatformCreator extends AbstractAdPlatformCreator {
    @Override
    public int getPlatformId() {
        return 50011;
    }
}
