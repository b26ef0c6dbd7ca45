/*
 * Interruptible parallel adapter that posts its own timer on the main looper when it is built.
 * After time milliseconds the timer takes the shared lock and either only sets forceReady or runs
 * onTimeout.
 */
package com.dorroto.sdk.amberadsdk.ad.adapter.parallel.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

class OldParallelAdapterImpl extends ParallelInterruptibleAdapterImpl {

    public OldParallelAdapterImpl(Context context, final int adapterCount, long time, IParallelCallback callback) {
        super(context, adapterCount, callback);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                lock.lock();
                try {
                    // When the held ad has priority adapterCount - 1 and platform id 50010, only
                    // forceReady is set, so nothing is reported until a later load or failure.
                    if (bestController != null && bestAd != null
                            && bestAd.getPriority() + 1 == adapterCount && bestAd.getAdPlatformId() == 50010
                            && failureCount + 1 != adapterCount) {
                        forceReady = true;
                    } else {
                        onTimeout();
                    }
                } finally {
                    lock.unlock();
                }
            }
        }, time);
    }
}
