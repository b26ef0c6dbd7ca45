/*
 * Stand-in for the ad SDK's platform creator base: a creator names one ad network by its id.
 */
package com.dorroto.sdk.amberadsdk;

public abstract class AbstractAdPlatformCreator {
    public abstract int getPlatformId();
}
