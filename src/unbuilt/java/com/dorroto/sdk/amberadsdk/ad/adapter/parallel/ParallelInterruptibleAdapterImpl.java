/*
 * Collects results from adapterCount parallel loads, each tagged with a priority where lower is
 * better, and reports at most one success or one failure. A loaded ad is kept only if it beats the
 * best so far. It is delivered once its priority equals nextPriority, the lowest priority not yet
 * failed. All methods share one lock, and finished stops later callbacks and sends late ads to
 * recycling.
 */
package com.dorroto.sdk.amberadsdk.ad.adapter.parallel;

import android.content.Context;
import android.text.TextUtils;

import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.business.AdResourceRecycleManager;
import com.dorroto.sdk.amberadsdk.manager.IParallelAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Description: 按优先级并行加载，最优结果可确定时立即回调
 */
class ParallelInterruptibleAdapterImpl implements IParallelAdapter<IAdController, IAd> {
    /**
     * Shared with subclasses, whose timer task takes it too.
     */
    protected final ReentrantLock lock = new ReentrantLock();
    protected final int adapterCount;
    protected IAdController bestController;
    protected IAd bestAd;
    private final IParallelCallback callback;
    protected boolean forceDeliver;
    // 是否触发了回调
    private boolean hasDelivered;

    private boolean finished = false;
    private int minPriority = Integer.MAX_VALUE;
    /**
     * Lowest priority not yet failed; with priorities 0 and 1 failed it is 2.
     */
    private int nextPriority = 0;
    protected int failCount = 0;
    private final Set<Integer> failedPriorities = new HashSet<>();
    private final List<String> failMessages = new ArrayList<>();

    public ParallelInterruptibleAdapterImpl(Context context, int adapterCount, IParallelCallback callback) {
        this.adapterCount = adapterCount;
        this.callback = callback;
    }

    /**
     * Callers already hold the lock; ReentrantLock lets this method take it again.
     */
    private void deliver(IAdController controller, IAd ad) {
        lock.lock();
        try {
            // 仅被调用且仅允许被调用一次
            hasDelivered = true;
            if (callback != null) {
                callback.onAdLoadSuccess(controller, ad);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void onAdLoaded(IAdController controller, IAd ad) {
        lock.lock();
        try {
            if (finished) {
                AdResourceRecycleManager.getInstance().recycle(ad, 1);
                return;
            }

            // The comparison is strict: an ad with the same or a worse priority than the best is
            // recycled at once.
            if (controller.getPriority() < minPriority) {
                AdResourceRecycleManager.getInstance().recycle(bestAd, 1);
                minPriority = controller.getPriority();
                bestController = controller;
                bestAd = ad;
                // Example with three adapters: priority 1 loads first while nextPriority is 0, so
                // it waits; it is delivered here only if forceDeliver is already set.
                if (forceDeliver || minPriority == nextPriority) {
                    finished = true;
                    deliver(controller, ad);
                }
            } else {
                AdResourceRecycleManager.getInstance().recycle(ad, 1);
            }
        } finally {
            lock.unlock();
        }
    }
    @Override
    public void onAdLoadFailed(IAdController controller, AdError error) {
        // 已回调成功 或 已经回调失败广告位
        lock.lock();
        try {
            if (finished) {
                return;
            }

            failedPriorities.add(controller.getPriority());
            // Failures can arrive out of order: a failure at 1 leaves nextPriority at 0, and a
            // later failure at 0 moves it straight to 2.
            while (failedPriorities.contains(nextPriority)) {
                nextPriority++;
            }
            failMessages.add(error.getErrorMessage());

            failCount++;
            if (failCount == adapterCount) {
                finished = true;
                if (callback != null) {
                    // The error joins every failure message with "#", e.g. "a#b#c", and is built
                    // from the last failing controller.
                    callback.onAdLoadFailure(controller,
                        AdError.fromController(controller, TextUtils.join("#", failMessages)));
                }
            } else if (bestController != null && bestAd != null
                && (bestController.getPriority() == nextPriority)) {
                finished = true;
                deliver(bestController, bestAd);
            }
        } finally {
            lock.unlock();
        }
    }
    @Override
    public void cancelParallelLoad() {
        lock.lock();
        try {
            // forceDeliver is set even when nothing has loaded yet, so the first later arrival is
            // delivered immediately.
            forceDeliver = true;
            if (finished) {
                return;
            }
            if (bestController != null && bestAd != null) {
                finished = true;
                deliver(bestController, bestAd);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean isFinished() {
        // Reports only a delivered success; a run that ended with every load failing still returns
        // false.
        return hasDelivered;
    }
}
