/*
 * Stand-in for the ad SDK's platform names: the name of each platform id the app adds.
 */
package com.dorroto.sdk.amberadsdk.common;

public class AdPlatformNameGetter {
    public static String getName(int platformId) {
        switch (platformId) {
            case 50001:
                return "Facebook";
            case 50002:
                return "AdMob";
            case 50003:
                return "MoPub";
            case 50011:
                return "PubNative";
            case 50012:
                return "Smaato";
            default:
                return "Unknown";
        }
    }
}
