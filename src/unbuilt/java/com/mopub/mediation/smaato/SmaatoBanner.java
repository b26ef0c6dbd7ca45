/*
 * Adapts a Smaato banner to the MoPub BaseAd contract. load validates the server extras through
 * SmaatoUtil, builds a BannerView with the publisher id, the ad space id and a size chosen from
 * the requested width and height, then fires the request. The inner AdListener turns the SDK's
 * result into onAdLoaded or onAdLoadFailed on mLoadListener. onInvalidate detaches the listener
 * and destroys the view, and getAdView returns null until load has passed validation.
 */
package com.mopub.mediation.smaato;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mopub.common.LifecycleListener;
import com.mopub.common.util.Views;
import com.mopub.mobileads.AdData;
import com.mopub.mobileads.BaseAd;
import com.mopub.mobileads.MoPubErrorCode;
import com.smaato.soma.BannerView;
import com.smaato.soma.c_2;
import com.smaato.soma.d_2;
import com.smaato.soma.e_2;
import com.smaato.soma.s;
import com.smaato.soma.v.i.b_2;

@Keep
class SmaatoBanner extends BaseAd {

    private BannerView mBannerView;
    private SmaatoBanner.AdListener mAdListener;
    private String mAdUnitId;

    @Nullable
    @Override
    protected LifecycleListener getLifecycleListener() {
        return null;
    }

    @NonNull
    @Override
    protected String getAdNetworkId() {
        // Before load runs, or when validation fails, the id is the empty string rather than null,
        // which keeps the @NonNull contract.
        return mAdUnitId == null ? "" : mAdUnitId;
    }

    @Override
    protected boolean checkAndInitializeSdk(@NonNull Activity launcherActivity,
                                            @NonNull AdData adData) throws Exception {
        // No SDK setup is done here; all configuration happens per request in load.
        return false;
    }

    @Nullable
    @Override
    protected View getAdView() {
        return mBannerView;
    }

    @Override
    protected void load(@NonNull Context context, @NonNull AdData adData) throws Exception {
        // Fails with a configuration error when either id is missing or not numeric, before any
        // view is created, so getAdView stays null.
        if (!SmaatoUtil.extrasAreValid(adData)) {
            mLoadListener.onAdLoadFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }

        // The id is stored as the parsed number in decimal, so extras adSpaceId "0130" becomes
        // "130".
        mAdUnitId = String.valueOf(SmaatoUtil.getAdSpaceId(adData));
        mBannerView = new BannerView(context);
        mAdListener = new AdListener();

        mBannerView.a(mAdListener);
        mBannerView.getAdSettings().n(SmaatoUtil.getAdPublisherId(adData));
        mBannerView.getAdSettings().k(SmaatoUtil.getAdSpaceId(adData));
        mBannerView.setAutoReloadEnabled(true);
        mBannerView.setLocationUpdateEnabled(true);
        // The size comes from the requested width and height; see calculateAdDimension.
        mBannerView.getAdSettings().i(calculateAdDimension(adData.getAdWidth(), adData.getAdHeight()));

        // Fire the request.
        mBannerView.b();
    }

    @Override
    protected void onInvalidate() {
        Views.removeFromParent(mBannerView);
        if (mBannerView != null) {
            // Both fields stay null if load never got past validation, hence the checks before the
            // listener is passed back and the view destroyed.
            if (mAdListener != null) {
                mBannerView.c(mAdListener);
            }
            mBannerView.destroy();
        }
    }

    private class AdListener implements e_2 {
        @Override
        public void onReceiveAd(d_2 baseView, s adDownloader) {
            // Any status other than SUCCESS counts as a failure, and SmaatoUtil maps the SDK's
            // code, with null or unlisted codes becoming UNSPECIFIED.
            if (adDownloader.getStatus() == b_2.SUCCESS) {
                mLoadListener.onAdLoaded();
            } else {
                MoPubErrorCode moPubErrorCode = SmaatoUtil.getMoPubErrorCode(adDownloader.h());
                mLoadListener.onAdLoadFailed(moPubErrorCode);
            }
        }

    }

    /**
     * A width of at least 300 and a height of at least 250 give MEDIUMRECTANGLE, so 320x250 and
     * 728x600 both land there. Exactly 320x50 gives DEFAULT. Anything else, such as 320x100 or
     * 300x50, gives NOT_SET.
     */
    private c_2 calculateAdDimension(int adWidth, int adHeight) {

        if ((adWidth >= 300) && (adHeight >= 250)) {
            // MEDIUMRECTANGLE
            return c_2.MEDIUMRECTANGLE;
        } else if ((adWidth == 320) && (adHeight == 50)) {
            return c_2.DEFAULT;
        }
        return c_2.NOT_SET;
    }

}
