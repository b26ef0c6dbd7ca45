/*
 * Stand-in for the ad SDK's Smaato platform creator; the Smaato ad network can't be had.
 */
package com.dorroto.sdk.amberadsdk.smaato;

import com.dorroto.sdk.amberadsdk.AbstractAdPlatformCreator;

public class SmaatoAdPlatformCreator extends AbstractAdPlatformCreator {
    @Override
    public int getPlatformId() {
        return 50012;
    }
}
