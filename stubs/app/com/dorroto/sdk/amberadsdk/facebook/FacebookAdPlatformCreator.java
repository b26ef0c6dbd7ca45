/*
 * Stand-in for the ad SDK's Facebook platform creator; the Facebook ad network can't be had.
 */
package com.dorroto.sdk.amberadsdk.facebook;

import com.dorroto.sdk.amberadsdk.AbstractAdPlatformCreator;

public class FacebookAdPlatformCreator extends AbstractAdPlatformCreator {
    @Override
    public int getPlatformId() {
        return 50001;
    }
}
