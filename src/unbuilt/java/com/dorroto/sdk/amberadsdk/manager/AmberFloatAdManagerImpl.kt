/*
 * Float ad manager built on BaseAdManger. It hands controller creation to AdFactory and keeps the
 * load strategy when that strategy is a parallel adapter. onLoadStrategy runs the base handling
 * first and then stores the adapter. If pendingStart is set at that moment, parallel loading is
 * cancelled at once.
 */
package com.dorroto.sdk.amberadsdk.manager

import android.content.Context

import com.dorroto.sdk.amberadsdk.ad.controller.IAdController
import com.dorroto.sdk.amberadsdk.ad.controller.IAdLoadProcessStrategy
import com.dorroto.sdk.amberadsdk.ad.listener.core.IAdListener
import com.dorroto.sdk.amberadsdk.ad.listener.core.IFloatAdListener
import com.dorroto.sdk.amberadsdk.ad.manager.BaseAdManger
import com.dorroto.sdk.amberadsdk.ad.options.FloatAdOptions
import com.dorroto.sdk.amberadsdk.data.AdData
import com.dorroto.sdk.amberadsdk.excetion.AdException

class AmberFloatAdManagerImpl protected constructor() : BaseAdManger(null, 0, null, null, null), IAmberFloatAdManager {

    private var parallelAdapter: IParallelAdapter<*, *>? = null
    private var pendingStart: Boolean = false

    override fun onLoadStrategy(strategy: IAdLoadProcessStrategy<*, *>?) {
        super.onLoadStrategy(strategy)
        if (strategy is IParallelAdapter<*, *>) {
            parallelAdapter = strategy
            if (pendingStart) {
                (strategy as? IParallelAdapter<*, *>)?.cancelParallelLoad()
            }
        }
    }

    @Throws(AdException::class)
    override fun createAdController(
        context: Context,
        adType: Int,
        platform: Int,
        amberAppId: String,
        adData: AdData,
        listener: IAdListener<*>
    ): IAdController? {
        // The listener cast is unchecked, so a listener that is not an IFloatAdListener throws
        // ClassCastException. Options that are not FloatAdOptions are passed on as null instead.
        return AdFactory.createFloatAdController(
            context,
            adType,
            platform,
            amberAppId,
            adData,
            listener as IFloatAdListener,
            options as? FloatAdOptions
        )
    }

}
