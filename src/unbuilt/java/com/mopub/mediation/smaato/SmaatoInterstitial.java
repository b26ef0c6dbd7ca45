/*
 * Adapts a Smaato interstitial to the MoPub BaseAd contract, reporting impressions and clicks by
 * hand. load validates the extras, creates the SDK interstitial with the publisher and ad space
 * ids, attaches AdListener and starts the request. AdListener forwards load success and failure to
 * mLoadListener, and click, show and close events to mInteractionListener. show displays the ad
 * only when the SDK object is ready; otherwise it fires shown and dismissed back to back.
 * onInvalidate clears the listener and destroys the SDK object.
 */
package com.mopub.mediation.smaato;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mopub.common.LifecycleListener;
import com.mopub.mobileads.AdData;
import com.mopub.mobileads.AdLifecycleListener;
import com.mopub.mobileads.BaseAd;
import com.smaato.soma.interstitial.b_2;
import com.smaato.soma.interstitial.c_2;
import com.smaato.soma.m;

@Keep
class SmaatoInterstitial extends BaseAd {
    /**
     * These are the server extras keys, and SmaatoUtil reads both ids through them, so the banner
     * adapter depends on these constants too.
     */
    static final String AD_UNIT_ID_KEY = "adSpaceId";
    static final String API_KEY = "publisherId";
    private b_2 mInterstitial;
    private AdListener mAdListener;
    private String mAdUnitId;

    private SmaatoInterstitial() {
        // AdListener calls onAdShown and onAdClicked itself from SDK callbacks, so automatic
        // tracking is switched off.
        setAutomaticImpressionAndClickTracking(false);
    }

    @Nullable
    @Override
    protected LifecycleListener getLifecycleListener() {
        return null;
    }

    @NonNull
    @Override
    protected String getAdNetworkId() {
        // This stays empty until load has parsed the ad space id.
        return mAdUnitId == null ? "" : mAdUnitId;
    }

    @Override
    protected boolean checkAndInitializeSdk(@NonNull Activity launcherActivity,
                                            @NonNull AdData adData) throws Exception {
        return false;
    }

    @Override
    protected void load(@NonNull Context context, @NonNull AdData adData) throws Exception {
        if (!SmaatoUtil.extrasAreValid(adData)) {
            // The error goes through SmaatoUtil's mapping, and ADAPTER_CONFIGURATION_ERROR maps to
            // the MoPub code of the same name.
            mLoadListener.onAdLoadFailed(SmaatoUtil.getMoPubErrorCode(m.ADAPTER_CONFIGURATION_ERROR));
            return;
        }
        // The id is kept as the parsed number, so "0042" is stored as "42".
        mAdUnitId = String.valueOf(SmaatoUtil.getAdSpaceId(adData));
        mInterstitial = new b_2(context);
        mInterstitial.getAdSettings().n(SmaatoUtil.getAdPublisherId(adData));
        mInterstitial.getAdSettings().k(SmaatoUtil.getAdSpaceId(adData));
        mAdListener = new AdListener();
        // The listener is attached after both ids are set and before the request is fired on the
        // next line.
        mInterstitial.r(mAdListener);
        mInterstitial.b();
    }

    @Override
    protected void onInvalidate() {
        if (mInterstitial != null) {
            // This passes null to the same method that received mAdListener in load, and it runs
            // before destroy.
            mInterstitial.r(null);
            mInterstitial.destroy();
        }
    }

    @Override
    protected void show() {
        // The ad is displayed only when load created mInterstitial and p() returns true.
        if (mInterstitial != null && mInterstitial.p()) {
            mInterstitial.w();
        } else {
            // Nothing to show: report it as shown and dismissed right away.
            AdLifecycleListener.InteractionListener interactionListener = mInteractionListener;
            // When no interaction listener is set, nothing is reported.
            if (interactionListener != null) {
                interactionListener.onAdShown();
                mInteractionListener.onAdDismissed();
            }
        }
    }

    private class AdListener implements c_2 {
        @Override
        public void onFailedToLoadAd() {
            // This callback carries no cause, so every load failure here is reported as
            // UNSPECIFIED.
            mLoadListener.onAdLoadFailed(SmaatoUtil.getMoPubErrorCode(m.UNSPECIFIED));
        }

        @Override
        public void onReadyToShow() {
            mLoadListener.onAdLoaded();
        }

        @Override
        public void onWillOpenLandingPage() {
            // Opening a landing page is what gets counted as the click.
            mInteractionListener.onAdClicked();
        }

        @Override
        public void onWillShow() {
            mInteractionListener.onAdShown();
        }

        @Override
        public void onWillClose() {
            mInteractionListener.onAdDismissed();
        }
    }
}
