/*
 * Puts a deadline on the priority-ordered parallel load. The constructor posts a one-shot task on
 * the main looper that runs after delayMillis under the shared lock. The task either calls
 * cancelParallelLoad to deliver the best ad loaded so far, or only sets forceDeliver.
 */
package com.dorroto.sdk.amberadsdk.ad.adapter.parallel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Description: 超时后取消并行加载，并回调当前最优结果的实现
 */
class OldParallelAdapterImpl extends ParallelInterruptibleAdapterImpl {
    public OldParallelAdapterImpl(Context context, final int adapterCount, long delayMillis
        , final IParallelCallback callback) {
        super(context, adapterCount, callback);

        //超过最大超时时间时，取消继续加载
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                lock.lock();
                try {
                    // 最优广告为最后一个优先级、平台为 50010 且仍有请求未失败时，不取消，只标记后续结果直接回调
                    if (bestController != null && bestAd != null
                        && bestAd.getAdPriority() + 1 == adapterCount && bestAd.getAdPlatformId() == 50010
                        && !(failCount + 1 == adapterCount)
                        ) {
                        // forceDeliver makes the next load with a better priority deliver at once
                        // in onAdLoaded; the current best stays undelivered unless failures bring
                        // nextPriority down to it.
                        forceDeliver = true;
                        return;
                    }
                    cancelParallelLoad();
                } finally {
                    lock.unlock();
                }
            }
        }, delayMillis);
    }

}
