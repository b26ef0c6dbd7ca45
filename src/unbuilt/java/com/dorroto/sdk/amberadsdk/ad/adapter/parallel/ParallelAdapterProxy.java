/*
 * Picks one load strategy from loadMode and exposes it as a single parallel adapter: mode 3 uses
 * the container-replacing strategy, mode 4 the priority-interruptible one, and any other value the
 * deadline-based one with adTimeOut. Controller results go straight to that strategy, which
 * reports back through ParallelCallbackProxy. The proxy drops the controller and hands the ad or
 * error to the IAdListener. type, appName, appId and maxAdCount matter only in mode 3.
 */
package com.dorroto.sdk.amberadsdk.ad.adapter.parallel;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdLoadProcessStrategy;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IOnAdShowListener;
import com.dorroto.sdk.amberadsdk.manager.IParallelAdapter;
import com.dorroto.sdk.amberadsdk.multinative.base.MultiController;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

import java.util.List;

/**
 * Description: 作为广告适配器给其他业务做端层或其他广告层做一种统一返回形式
 */
public class ParallelAdapterProxy implements IParallelAdapter<IAdController, IAd> {
    private IAdLoadProcessStrategy strategy;

    public ParallelAdapterProxy(Context context, List<IAdController> controllers,
                                int loadMode, int type,
                                String appName, String appId, int maxAdCount,
                                long adTimeOut,
                                IAdListener listener) {
        // The strategies treat adapterCount, the number of controllers, as the number of failures
        // that makes the whole load fail.
        int adapterCount = controllers.size();
        ParallelCallbackProxy proxy = new ParallelCallbackProxy(listener);
        if (loadMode == 3) {
            strategy = new ParallelReplaceLoadListenerImpl(context, loadMode
                , type , appName, appId, maxAdCount, adapterCount, proxy);
        } else if (loadMode == 4) {
            strategy = new ParallelInterruptibleAdapterImpl(context, adapterCount, proxy);
        } else {
            strategy = new OldParallelAdapterImpl(context, adapterCount, adTimeOut, proxy);
        }
    }
    /**
     * 打印广告下载相关的log
     */
    protected static void logAdEvent(String tag, IAdController controller, String msg) {
        if (controller instanceof MultiController){
            //多合一不做log
            return;
        }
        // Example: tag ParallelAdapterProxy and msg onAdLoadSuccess give "ParallelAdapterProxy ==>
        // onAdLoadSuccess # " followed by controller.toString().
        AmberAdLog.i(String.format("%s ==> %s # %s", tag, msg, controller.toString()));
    }
    @Override
    public void onAdLoaded(IAdController controller, IAd ad) {
        strategy.onAdLoaded(controller, ad);
    }

    @Override
    public void onAdLoadFailed(IAdController controller, AdError error) {
        strategy.onAdLoadFailed(controller, error);
    }

    @Override
    public void cancelParallelLoad() {
        // Only a strategy that is an IParallelAdapter can be cancelled; for any other strategy
        // this call does nothing.
        if (strategy instanceof IParallelAdapter) {
            ((IParallelAdapter) strategy).cancelParallelLoad();
        }
    }

    @Override
    public boolean isFinished() {
        // A strategy that is not an IParallelAdResult always reports false here.
        if (strategy instanceof IParallelAdResult) {
            return ((IParallelAdResult) strategy).isFinished();
        }
        return false;
    }

    /**
     * Adapts the strategy callbacks to IAdListener; with a null listener every callback only logs.
     */
    private static class ParallelCallbackProxy implements IParallelCallback {
        private IAdListener listener;

        public ParallelCallbackProxy(IAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAdLoadSuccess(IAdController controller, IAd ad) {
            logAdEvent("ParallelAdapterProxy", controller, "onAdLoadSuccess");
            if (listener != null) {
                listener.onLoadSuccess(ad);
            }
        }

        @Override
        public void onAdLoadFailure(IAdController controller, AdError error) {
            logAdEvent("ParallelAdapterProxy", controller, "onAdLoadFailure");
            if (listener != null) {
                listener.onLoadFailure(error);
            }
        }

        @Override
        public void onAdShow(IAdController controller, IAd ad) {
            logAdEvent("ParallelAdapterProxy", controller, "onAdShow");
            // Show events reach only listeners that also implement IOnAdShowListener; other
            // listeners see load results alone.
            if (listener instanceof IOnAdShowListener) {
                ((IOnAdShowListener) listener).onAdShown(ad);
            }
        }
    }

}
