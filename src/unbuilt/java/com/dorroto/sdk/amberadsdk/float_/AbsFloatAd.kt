/*
 * Base float ad that also acts as its own IAdAnalytics source. Its adapter can be read from
 * outside but assigned only inside this class.
 */
package com.dorroto.sdk.amberadsdk.float_

import com.dorroto.sdk.amberadsdk.ad.IAdAnalytics
import com.dorroto.sdk.amberadsdk.analytics.AdEventAnalyticsAdapter
import com.dorroto.sdk.amberadsdk.float_.base.AbstractFloatAd

abstract class AbsFloatAd : AbstractFloatAd(), IAdAnalytics {
    /**
     * The same instance is passed as all three adapter constructor arguments.
     */
    override var analyticsAdapter = AdEventAnalyticsAdapter(this, this, this)
        private set

}
