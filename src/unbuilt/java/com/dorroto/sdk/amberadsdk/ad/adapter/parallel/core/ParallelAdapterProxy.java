/*
 * Picks a parallel-loading strategy by cache scheme and turns its callbacks into calls on an
 * IAdListener. Load results from each controller go unchanged to the chosen strategy, which
 * decides when to report. ParallelCallbackProxy then logs each event and relays success,
 * impression and failure to the listener.
 */
package com.dorroto.sdk.amberadsdk.ad.adapter.parallel.core;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.controller.OnAdLoadListener;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IOnAdShowListener;
import com.dorroto.sdk.amberadsdk.manager.IParallelAdapter;
import com.dorroto.sdk.amberadsdk.multinative.base.MultiController;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

public class ParallelAdapterProxy implements IParallelAdapter<IAdController, IAd> {
    private OnAdLoadListener adapter;


    public ParallelAdapterProxy(Context context, int cacheScheme, int type, String adId, String placementId, int layoutTypeId, long time, int adSize, IAdListener listener) {
        ParallelCallbackProxy callbackProxy = new ParallelCallbackProxy(listener);

        // Scheme 3 swaps the shown view in place as better ads arrive, scheme 4 waits for the best
        // ad or an outside timeout, and any other scheme uses the self-timed variant; adSize is
        // passed as the count of parallel loaders.
        if (cacheScheme == 3) {
            this.adapter = new ParallelReplaceLoadListenerImpl(context, cacheScheme, type, adId, placementId, layoutTypeId, adSize, callbackProxy);
        } else if (cacheScheme == 4) {
            this.adapter = new ParallelInterruptibleAdapterImpl(context, adSize, callbackProxy);
        } else {
            this.adapter = new OldParallelAdapterImpl(context, adSize, time, callbackProxy);
        }
    }

    @Override
    public void onAdLoaded(IAdController controller, IAd ad) {
        adapter.onAdLoaded(controller, ad);
    }

    @Override
    public void onAdLoadFailed(IAdController controller, AdError error) {
        adapter.onAdLoadFailed(controller, error);
    }

    @Override
    public void onTimeout() {
        // Only the two IParallelAdapter strategies react; with scheme 3 a timeout does nothing.
        if (adapter instanceof IParallelAdapter) {
            ((IParallelAdapter) adapter).onTimeout();
        }
    }

    private static class ParallelCallbackProxy implements IParallelCallback {
        private IAdListener listener;


        public ParallelCallbackProxy(IAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAdLoadSuccess(IAdController controller, IAd ad) {
            logEvent("ParallelAdapterProxy", controller, "onAdLoadSuccess");

            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        }

        @Override
        public void onAdShow(IAdController controller, IAd ad) {
            logEvent("ParallelAdapterProxy", controller, "onAdShow");

            // Impressions reach the listener only if it also implements IOnAdShowListener.
            if (listener instanceof IOnAdShowListener) {
                ((IOnAdShowListener) listener).onAdShow(ad);
            }
        }

        @Override
        public void onAdLoadFailure(IAdController controller, AdError error) {
            logEvent("ParallelAdapterProxy", controller, "onAdLoadFailure");

            if (listener != null) {
                listener.onError(error);
            }
        }
    }

    protected static void logEvent(String text, IAdController controller, String event) {
        // Events from a MultiController are left out of the log; all others are logged as text ==>
        // event # controller.
        if (controller instanceof MultiController) {
            //不打印
        } else {
            AmberAdLog.d(String.format("%s ==> %s # %s", text, event, controller.toString()));
        }
    }
}
