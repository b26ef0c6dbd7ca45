/*
 * Float ad base that calls AbstractAd's constructor with both arguments null and adds IFloatAd.
 */
package com.dorroto.sdk.amberadsdk.float_.base

import com.dorroto.sdk.amberadsdk.ad.base.AbstractAd
import com.dorroto.sdk.amberadsdk.ad.core.IFloatAd

abstract class AbstractFloatAd protected constructor() : AbstractAd(null, null), IFloatAd
