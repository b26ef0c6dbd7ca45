/*
 * Constants naming and numbering the PubNative provider for the SDK.
 */
package com.dorroto.sdk.amberadsdk.pubnative;

public class CfgPubNative {
    public static final String AD_PROVIDER_NAME = "pubnative";
    public static final int AD_PROVIDER_ID = 50011;
}
