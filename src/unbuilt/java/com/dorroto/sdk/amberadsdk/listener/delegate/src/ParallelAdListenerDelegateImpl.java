/*
 * Hands each load result straight to the load strategy together with the controller, with no
 * deduplication or timeout. SrcAdListenerDelegate picks this variant for load methods 2, 3 and 4.
 */
package com.dorroto.sdk.amberadsdk.listener.delegate.src;

import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdLoadProcessStrategy;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IAdListener;

class ParallelAdListenerDelegateImpl extends AbstractAdListenerDelegate {

    private IAdLoadProcessStrategy loadStrategy;

    public ParallelAdListenerDelegateImpl(IAdController controller, IAdListener listener) {
        super(controller, listener);
    }

    @Override
    public void setLoadStrategy(IAdLoadProcessStrategy loadStrategy) {
        this.loadStrategy = loadStrategy;
    }

    @Override
    public void onAdSucceeded(IAd ad) {
        // setLoadStrategy must have been called first; with no strategy set this call throws.
        loadStrategy.onAdLoaded(controller, ad);
    }

    @Override
    public void onAdFailed(AdError error) {
        loadStrategy.onAdLoadFailed(controller, error);
    }
}
