/*
 * Stand-in for the ad SDK's MoPub platform creator; the MoPub ad network can't be had.
 */
package com.dorroto.sdk.amberadsdk.mopub;

import com.dorroto.sdk.amberadsdk.AbstractAdPlatformCreator;

public class MoPubAdPlatformCreator extends AbstractAdPlatformCreator {
    @Override
    public int getPlatformId() {
        return 50003;
    }
}
