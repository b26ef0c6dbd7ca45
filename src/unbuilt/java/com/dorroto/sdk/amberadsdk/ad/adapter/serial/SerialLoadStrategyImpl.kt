/*
 * Loads controllers one after another through their getNext chain, reporting the first success or,
 * once the chain runs out, a single "All_Failures" error.
 */
package com.dorroto.sdk.amberadsdk.ad.adapter.serial

import com.dorroto.sdk.amberadsdk.ad.controller.IAdController
import com.dorroto.sdk.amberadsdk.ad.controller.IAdLoadProcessStrategy
import com.dorroto.sdk.amberadsdk.ad.core.IAd
import com.dorroto.sdk.amberadsdk.ad.error.AdError
import com.dorroto.sdk.amberadsdk.ad.listener.core.IAdListener

class SerialLoadStrategyImpl(private val listener: IAdListener<IAd>): IAdLoadProcessStrategy<IAdController, IAd>{

    /**
     * Set by the first success or by exhaustion; later callbacks are then ignored, so the listener
     * hears at most one result.
     */
    private var finished = false

    private fun loadFallback(controller: IAdController) {
        if (controller.hasNext()){
            controller.getNext().loadAd()
        }else{
            finished = true
            listener.onAdLoadFailure(AdError.create(controller, "All_Failures"))
        }
    }

    override fun onAdLoaded(controller: IAdController, t: IAd) {
        if (!finished) {
            finished = true
            listener.onAdLoaded(t)
        }
    }

    override fun onAdLoadFailed(controller: IAdController, adError: AdError<*>) {
        if (!finished) {
            loadFallback(controller)
        }
    }

}
