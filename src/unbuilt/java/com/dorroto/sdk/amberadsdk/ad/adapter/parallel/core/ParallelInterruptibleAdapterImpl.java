/*
 * Picks the best-ranked ad among several loaders running in parallel, where a lower priority
 * number ranks higher and 0 ranks first. Each load or failure updates shared state under one
 * reentrant lock. The winner is reported once no unfailed loader ranks above the held ad, or once
 * a timeout has set forceReady. After finished is set, later ads are recycled and further failures
 * are ignored.
 */
package com.dorroto.sdk.amberadsdk.ad.adapter.parallel.core;

import android.content.Context;
import android.text.TextUtils;

import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.business.AdResourceRecycleManager;
import com.dorroto.sdk.amberadsdk.manager.IParallelAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

class ParallelInterruptibleAdapterImpl implements IParallelAdapter<IAdController, IAd> {

    protected final ReentrantLock lock = new ReentrantLock();

    private boolean finished = false;
    private int bestPriority = Integer.MAX_VALUE;
    /**
     * Lowest priority not yet known to have failed; a held ad at this priority cannot be beaten.
     */
    private int nextPriority = 0;
    protected int failureCount = 0;
    private final List<Integer> failedPriorities = new ArrayList<>();
    private final List<String> errorMessages = new ArrayList<>();

    protected final int adapterCount;
    protected IAd bestAd;
    protected IAdController bestController;
    private final IParallelCallback callback;
    protected boolean forceReady;

    public ParallelInterruptibleAdapterImpl(Context context, int adapterCount, IParallelCallback callback) {
        this.adapterCount = adapterCount;
        this.callback = callback;
    }



    @SuppressWarnings("unchecked")
    private void notifySuccess(IAdController controller, IAd ad) {
        // Callers already hold the lock, and this second acquire succeeds because the lock is
        // reentrant.
        lock.lock();
        try {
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
            if (finished) {//如果已经完成，
                //已经通知了，此时不应该再展示出来
                AdResourceRecycleManager.getInstance().recycle(ad, 1);
                return;
            }

            if (controller.getPriority() < bestPriority) {
                AdResourceRecycleManager.getInstance().recycle(bestAd, 1);
                bestPriority = controller.getPriority();
                bestController = controller;
                bestAd = ad;

                // Example: loaders 0, 1 and 2; if 0 has failed, nextPriority is 1 and an ad from 1
                // is reported at once, while an ad from 2 is only kept.
                if (forceReady || bestPriority == nextPriority) {
                    finished = true;
                    notifySuccess(controller, ad);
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
        lock.lock();
        try {
            if (finished) {
                return;
            }

            failedPriorities.add(controller.getPriority());
            // Advances past consecutive failed priorities: with failures {2, 0}, nextPriority goes
            // from 0 to 1 and stops there, since 1 has not failed.
            while (failedPriorities.contains(nextPriority)) {
                nextPriority++;
            }

            errorMessages.add(error.getErrorMessage());
            failureCount++;

            if (failureCount == adapterCount) {
                finished = true;
                if (callback != null) {
                    callback.onAdLoadFailure(controller, AdError.create(controller, TextUtils.join("#", errorMessages)));
                }
            } else if (bestController != null && bestAd != null && bestController.getPriority() == nextPriority) {
                finished = true;
                notifySuccess(bestController, bestAd);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void onTimeout() {
        lock.lock();
        try {
            // Set before the finished check so that, if no ad is held yet, the next loaded ad is
            // reported immediately.
            forceReady = true;

            if (finished) {
                return;
            }

            if (bestController != null && bestAd != null) {
                finished = true;
                notifySuccess(bestController, bestAd);
            }
        } finally {
            lock.unlock();
        }
    }
}
