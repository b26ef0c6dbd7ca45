/*
 * Sends each shown ad to PixalateManager, both on normal show and when a reward video starts. The
 * two paths let reward videos be reported even when no separate show event arrives.
 */
package com.dorroto.sdk.amberadsdk.listener.delegate.dest;

import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.core.IRewardVideoAd;
import com.dorroto.sdk.amberadsdk.listener.delegate.SimpleAdListenerDelegate;
import com.dorroto.sdk.amberadsdk.pixalate.PixalateManager;

class PixalateDelegateImpl extends SimpleAdListenerDelegate {
    @Override
    public void onAdShow(IAd ad) {
        super.onAdShow(ad);
        // Reported after the no-op super call, once per show event this delegate receives.
        PixalateManager.getInstance().reportAd(ad);
    }

    @Override
    public void onRewardVideoStarted(IRewardVideoAd rewardVideoAd) {
        super.onRewardVideoStarted(rewardVideoAd);
        PixalateManager.getInstance().reportAd(rewardVideoAd);
    }
}
