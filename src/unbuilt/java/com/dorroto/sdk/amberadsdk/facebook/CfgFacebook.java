package com.dorroto.sdk.amberadsdk.facebook;

/**
 * configuration for facebook ads platform
 */

public class CfgFacebook {

}
