/*
 * Listener delegate that hands ads to AdResourceRecycleManager at points in their life cycle. The
 * isSource flag picks the side: the non-source instance tracks ads on request and recycles them on
 * close or on certain successful loads. The source instance only recycles on load failure.
 */
package com.dorroto.sdk.amberadsdk.listener.delegate;

import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.core.IMultiAd;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IAdObserverOwner;
import com.dorroto.sdk.amberadsdk.business.AdResourceRecycleManager;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAd;

public class AdResourceRecycleDelegateImpl extends SimpleAdListenerDelegate {

    /**
     * Set only in the constructor and decides which callbacks do anything.
     */
    private volatile boolean isSource;

    public AdResourceRecycleDelegateImpl(boolean isSource) {
        this.isSource = isSource;
    }

    @Override
    public void onAdRequest(IAd ad) {
        if (!isSource) {
            AdResourceRecycleManager.getInstance().track(ad);
        }
    }

    @Override
    public void onAdLoadFailure(AdError error) {
        // Multi ads are left alone here. An error whose getAd() is null passes the instanceof
        // check and is still sent to recycle with code 1.
        if (isSource && !(error.getAd() instanceof IMultiAd)) {
            AdResourceRecycleManager.getInstance().recycle(error.getAd(), 1);
        }
    }

    @Override
    public void onAdClosed(IAd ad) {
        if (!isSource) {
            // For a multi native ad the style and platform check looks at the inner loaded ad, but
            // recycle still gets the outer ad. If getLoadedAd() returns null, the check is skipped
            // and recycling happens.
            IAd adTarget = ad;
            if (ad instanceof AmberMultiNativeAd) {
                adTarget = ((AmberMultiNativeAd) ad).getLoadedAd();
            }
            // Style 2 ads are kept unless they come from platform 50008 or 50020
            if (adTarget != null && adTarget.getAdStyle() == 2 && adTarget.getPlatformId() != 50008
                    && adTarget.getPlatformId() != 50020) {
                return;
            }
            AdResourceRecycleManager.getInstance().recycle(ad, 3);
        }
    }

    @Override
    public void onAdLoadSuccess(IAd ad) {
        // Only observer owners whose ad type is 2 or 4 are recycled right after loading, with code
        // 2.
        if (!isSource && ad instanceof IAdObserverOwner) {
            int adViewType = ad.getAdType();
            if (adViewType == 2 || adViewType == 4) {
                AdResourceRecycleManager.getInstance().recycle(ad, 2);
            }
        }
    }
}
