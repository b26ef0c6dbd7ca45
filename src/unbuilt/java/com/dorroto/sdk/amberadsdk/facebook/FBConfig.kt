/*
 * Singleton config for the Facebook platform, with all behaviour inherited from AbsConfig.
 */
package com.dorroto.sdk.amberadsdk.facebook

import com.dorroto.sdk.amberadsdk.AbsConfig

object FBConfig : AbsConfig()
