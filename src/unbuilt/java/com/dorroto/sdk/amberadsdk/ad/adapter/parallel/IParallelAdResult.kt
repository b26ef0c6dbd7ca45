package com.dorroto.sdk.amberadsdk.ad.adapter.parallel

/**
 * SerialHeadTailLoadStrategyImpl treats a strategy that does not implement this as never finished.
 */
interface IParallelAdResult {
    /**
     * Whether parallel loading is finished
     */
    fun isFinished() : Boolean
}
