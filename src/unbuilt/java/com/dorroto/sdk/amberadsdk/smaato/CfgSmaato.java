/*
 * Constants naming and numbering the Smaato provider for the SDK.
 */
package com.dorroto.sdk.amberadsdk.smaato;

public class CfgSmaato {

    public static final String AD_PROVIDER_NAME = "smaato";
    public static final int AD_PROVIDER_ID = 50012;
}
