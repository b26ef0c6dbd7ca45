/*
 * Wraps a MoPub interstitial in the SDK's interstitial base class. The constructor captures the
 * activity and builds the MoPubInterstitial with its listener, loadAd starts the request, showAd
 * displays it, and destroyAd tears it down. Load outcomes share the callbackSent flag, so only the
 * first of loaded, failed or the missing-activity error reaches the listener. Impression, click
 * and close events are forwarded every time MoPub reports them.
 */
package com.dorroto.sdk.amberadsdk.mopub.interstitial;

import android.app.Activity;
import android.content.Context;

import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.dorroto.sdk.amberadsdk.ad.config.InterstitialAdConfig;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdImpl;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class MoPubInterstitialAd extends AmberInterstitialAdImpl {
    private MoPubInterstitial mopubInterstitial;
    private Activity activity;

    public MoPubInterstitialAd(Context context, InterstitialAdConfig config) {
        super(context, config);
        // initAd reads this field, so it has to be assigned before initAd is called.
        activity = getActivity();
        initAd();
    }

    protected void initAd() {
        AmberAdLog.info("MopubInterstitialAd：" + "initAd");

        // With no activity no MoPubInterstitial is built, so mopubInterstitial stays null and
        // later loadAd and showAd calls do nothing. The caller learns of this only through the
        // error sent here.
        if (activity == null) {
            if (!callbackSent) {
                callbackSent = true;
                listener.onError(AdError.createError(this, "activity is null"));
                logger.error("activity is null");
            }
            return;
        }
        mopubInterstitial = new MoPubInterstitial(activity, placementId);
        // Test mode follows the SDK-wide test-ad flag, so it is fixed when the ad is created.
        mopubInterstitial.setTesting(AmberAdSdk.getInstance().isTestAd());
        AmberAdLog.debug("MopubInterstitialAd：" + "placementId = " + placementId);
        mopubInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                // callbackSent is shared with the failure path, so a load result arriving after an
                // earlier error or load is dropped.
                if (!callbackSent) {
                    callbackSent = true;
                    listener.onLoaded(MoPubInterstitialAd.this);
                }
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                if (!callbackSent) {
                    callbackSent = true;
                    listener.onError(AdError.createError(
                            MoPubInterstitialAd.this,
                            errorCode.getIntCode(),
                            errorCode.toString()));
                    logger.error(errorCode.toString());
                }
            }

            // These three callbacks are not guarded by callbackSent, so each show, click or
            // dismiss reaches the listener.
            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
                listener.onImpression(MoPubInterstitialAd.this);
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                listener.onClick(MoPubInterstitialAd.this);
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                listener.onClosed(MoPubInterstitialAd.this);
            }
        });
    }

    @Override
    public void showAd() {
        if (mopubInterstitial != null) {
            AmberAdLog.info("MopubInterstitialAd：" + "showAd");
            mopubInterstitial.show();
        }
    }

    public void loadAd() {
        if (mopubInterstitial != null) {
            AmberAdLog.info("MopubInterstitialAd：" + "loadAd");
            mopubInterstitial.load();
            // onLoadStart fires only when the interstitial exists, and only after load() has been
            // called on it.
            listener.onLoadStart(this);
        }
    }

    @Override
    protected void destroyAd() {
        if (mopubInterstitial != null) {
            mopubInterstitial.destroy();
        }
        // The caller's listener is replaced with AmberInterstitialAd.NO_OP_LISTENER, so MoPub
        // callbacks that arrive after destroy go there instead of to the caller.
        listener = AmberInterstitialAd.NO_OP_LISTENER;
        release();
    }
}
