package com.dorroto.sdk.amberadsdk.admob

import com.dorroto.sdk.amberadsdk.AbsConfig

/**
 * Desc: AdMob configuration
 */
object AdMobConfig : AbsConfig()
