/*
 * Wraps an AdMob InterstitialAd for the SDK's interstitial base class. The constructor captures
 * the activity and builds the ad in initAd. loadAd requests an ad, which is non-personalized
 * without data consent. The AdListener maps AdMob events onto the caller's listener and the
 * tracker, and callbackSent keeps load success or failure to a single report. show() hands display
 * to AdMob, and onDestroy swaps out the listener before releasing the base class.
 */
package com.dorroto.sdk.amberadsdk.admob.interstitial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dorroto.sdk.amberadsdk.ad.base.AbstractAd;
import com.dorroto.sdk.amberadsdk.ad.config.InterstitialAdConfig;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.admob.Utils;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdImpl;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.dorroto.sdk.amberadsdk.utils.privacy.AdPrivacyChecker;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;

public class AdMobInterstitialAd extends AmberInterstitialAdImpl {

    private InterstitialAd interstitialAd;
    /**
     * Taken from getActivity() before initAd runs; it may be null, in which case initAd falls back
     * to the shared SDK context.
     */
    private Activity activity;

    public AdMobInterstitialAd(Context context, InterstitialAdConfig interstitialAdConfig) {
        super(context, interstitialAdConfig);
        activity = getActivity();
        initAd();
    }

    protected void initAd() {
        AmberAdLog.i("AdmobInterstitialAd\uff1ainitAd");
        // Prefers the activity as the ad's context and uses the application-level context only
        // when there is no activity.
        Context context = activity == null ? AbstractAd.getContext() : activity;
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(final AdValue adValue) {
                Utils.reportAdValue(AdMobInterstitialAd.this, adValue);
            }
        });
        interstitialAd.setAdUnitId(placementId);
        AmberAdLog.debug("AdmobInterstitialAd\uff1aplacementId = " + placementId);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                listener.onAdShow(AdMobInterstitialAd.this);
                tracker.trackImpression(AdMobInterstitialAd.this);
            }
          
            @Override
            public void onAdClosed() {
                listener.onAdClosed(AdMobInterstitialAd.this);
            }

            @Override
            public void onAdLoaded() {
                // Only the first load result is reported; later ones are ignored once callbackSent
                // is true.
                if (!callbackSent) {
                    callbackSent = true;
                    listener.onAdLoadSuccess(AdMobInterstitialAd.this);
                    tracker.trackLoaded(AdMobInterstitialAd.this);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                if (!callbackSent) {
                    callbackSent = true;
                    listener.onAdLoadFailure(AdError.fromCode(AdMobInterstitialAd.this,
                            loadAdError.getCode(), loadAdError.getMessage()));
                    errorReporter.recordError(String.valueOf(loadAdError.getCode()));
                }
            }

            @Override
            public void onAdLeftApplication() {
                listener.onAdClick(AdMobInterstitialAd.this);
            }

            @Override
            public void onAdClicked() {
                tracker.trackClick(AdMobInterstitialAd.this);
            }
        });
    }

    @Override
    public void show() {
        AmberAdLog.i("AdmobInterstitialAd\uff1ashowAd");
        interstitialAd.show();
    }

    @SuppressLint("MissingPermission")
    public void loadAd() {
        AmberAdLog.i("AdmobInterstitialAd\uff1aloadAd");
        AdRequest adRequest;
        // Without data consent, the extras set "npa" to "1" so the request is non-personalized.
        if (!AdPrivacyChecker.hasDataConsent(AbstractAd.getContext())) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        // Unlike the banner, the load starts before the listener and the tracker are told about
        // the request.
        interstitialAd.loadAd(adRequest);
        listener.onAdRequest(this);
        tracker.trackRequest(this);
    }


    @Override
    protected void onDestroy() {
        // From here on, AdMob callbacks reach AmberInterstitialAd.emptyListener instead of the
        // caller's listener.
        listener = AmberInterstitialAd.emptyListener;
        release();
    }

}
