/*
 * Starts ad loads on controllers from both ends of the list, then on each failure starts the next
 * unloaded controller after the failed one, while a ParallelAdapterProxy built at construction
 * decides the overall result. startLoading loads from the head until a controller reports a status
 * other than 50003, then picks from the tail by state and status. Both load callbacks go to the
 * proxy. loadedIndexes keeps any controller from starting twice, and the proxy's isFinished halts
 * further starts.
 */
package com.dorroto.sdk.amberadsdk.ad.adapter.serial

import android.content.Context
import com.dorroto.sdk.amberadsdk.ad.adapter.parallel.IParallelAdResult
import com.dorroto.sdk.amberadsdk.ad.adapter.parallel.ParallelAdapterProxy
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController
import com.dorroto.sdk.amberadsdk.ad.controller.IAdLoadProcessStrategy
import com.dorroto.sdk.amberadsdk.ad.core.IAd
import com.dorroto.sdk.amberadsdk.ad.error.AdError
import com.dorroto.sdk.amberadsdk.ad.listener.core.IAdListener
import com.dorroto.sdk.amberadsdk.manager.IParallelAdapter

class SerialHeadTailLoadStrategyImpl(private val context: Context,
                            private val controllers: List<IAdController>,
                            private val strategyType: Int,
                            private val amberAppId: String,
                            private val amberPlacementId: String,
                            private val maxRetry : Int,
                            private val timeout: Long,
                            private val outerListener: IAdListener<*>) : IParallelAdapter<IAdController, IAd>{

    private val controllerCount : Int = controllers.size

    /**
     * Indexes already started, used both as getIndex() values and as positions in controllers, so
     * each controller's getIndex() must equal its list position.
     */
    private val loadedIndexes : MutableSet<Int> = LinkedHashSet()

    private var loadStrategy :IAdLoadProcessStrategy<IAdController, IAd> = createProxy()

    private fun createProxy(): IAdLoadProcessStrategy<IAdController, IAd> {
        // strategy type 3 uses state 4, every other type uses state 3
        return ParallelAdapterProxy(context,
                controllers,
                if (strategyType == 3) 4 else 3,
                strategyType,
                amberAppId,
                amberPlacementId,
                maxRetry,
                timeout,
                outerListener)
    }

    /**
     * Scans forward from index + 1, skips started indexes, and returns the first free one, or -1
     * once it passes the end; with 4 controllers and {0,1,3} started, index 0 gives 2 and index 2
     * gives -1.
     */
    private fun findNextIndex(index: Int): Int{
        var i = 1
        while (index + i < 0 || controllerCount <= index + i || loadedIndexes.contains(index+i)){
            if (0 <= index + i && index + i < controllerCount){
                i ++
            }else{
                return -1
            }
        }
        return index + i
    }

    private fun loadAt(index: Int) {
        loadedIndexes.add(index)
        val controller = controllers[index]
        controller?.let {
            it.loadAd()
            // loadNextAfter skips status 50003, so for that status the chain continues from here
            // instead.
            if (50003 == it.getLoadStatusCode()) {
                loadNext(index)
            }
        }
    }

    private fun loadNext(index: Int) {
        if (isFinished()){
            return
        }
        val nextIndex = findNextIndex(index)
        if (nextIndex != -1) {
            loadAt(nextIndex)
        }
    }

    private fun loadNextAfter(controller: IAdController) {
        // loadAt already chains onward on status 50003, so returning here avoids a second start
        // for that case.
        if (50003 == controller.getLoadStatusCode()){
            return
        }
        loadNext(controller.getIndex())
    }

    override fun onAdLoaded(controller: IAdController, t: IAd) {
        loadStrategy.onAdLoaded(controller, t)
    }

    override fun onAdLoadFailed(controller: IAdController, adError: AdError<*>) {
        loadStrategy.onAdLoadFailed(controller, adError)
        // Only failures chain to the next controller; a successful load is left to the proxy.
        loadNextAfter(controller)
    }

    override fun cancelParallelLoad() {
        loadStrategy.let { if(loadStrategy is IParallelAdapter<*, *>) (it as IParallelAdapter<*, *>).cancelParallelLoad() }
    }

    override fun isFinished(): Boolean {
        // False whenever the proxy does not implement IParallelAdResult.
        return (loadStrategy as? IParallelAdResult)?.isFinished() ?: false
    }

    fun startLoading() {
        // from the head, until a controller does not report status 50003
        for (controller in controllers){
            if (loadedIndexes.contains(controller.getIndex())){
                continue
            }
            loadedIndexes.add(controller.getIndex())
            controller.loadAd()
            if (50003 != controller.getLoadStatusCode()) {
                break
            }
        }
        // then from the tail
        for (controller in controllers.reversed()){
            val index = controller.getIndex()
            if (loadedIndexes.contains(index)){
                continue
            }
            // State 3 loads, and the scan keeps moving toward the head only while its status after
            // loading is 50010.
            if (3 == controller.getState()){
                loadedIndexes.add(index)
                controller.loadAd()
                if (50010 != controller.getLoadStatusCode()) {
                    break
                }
            }else if (intArrayOf(1, 2).contains(controller.getState())){
                if (50010 == controller.getLoadStatusCode()) {
                    continue
                }else{
                    loadedIndexes.add(index)
                    controller.loadAd()
                    break
                }
            }else {
                loadedIndexes.add(index)
                controller.loadAd()
                break
            }
        }
    }
}
