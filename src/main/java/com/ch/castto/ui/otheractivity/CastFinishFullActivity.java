/*
 * Full-screen page shown after a cast ends, with a native ad in a frame and an interstitial that
 * may be shown when the user leaves. onCreate reports page events for both ad slots and reads the
 * "where" extra, which is later sent as the connection type. It then routes the close button
 * through back handling and starts both ad loads, each of which returns early for pro users. The
 * interstitial listener stores a loaded ad in a field. onBackPressed shows that ad if the app is
 * in the foreground and the user is not pro, and otherwise calls finish.
 */
package com.ch.castto.ui.otheractivity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.manager.AmberInterstitialManager;
import com.dorroto.sdk.amberadsdk.manager.AmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.manager.IAmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAd;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAdListener;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.ch.castto.R;
import com.ch.castto.base.AbsActivity;
import com.ch.castto.billing.BillingController;
import com.ch.castto.tracking.EventTracker;
import com.ch.castto.tracking.StartPageHelper;
import com.ch.castto.utils.AppForeground;
import com.ch.castto.utils.StatusBarUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CastFinishFullActivity extends AbsActivity {

    private ImageView closeButton;
    /**
     * Holds the "where" intent extra; it is null when the extra is absent and is sent unchanged in
     * the show event.
     */
    private String source;
    private AmberInterstitialManager interstitialManager;
    /**
     * Set only by the interstitial listener when an ad loads and cleared on error, so null means
     * no ad is ready.
     */
    private AmberInterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cast_finish_full);

        // Both slot ids come from string resources; these two events are sent on every creation,
        // before any load starts.
        StartPageHelper.sendAdEvent(this, "adpv_finished_native"
                , getString(R.string.Cast_Finished_Native));
        StartPageHelper.sendAdEvent(this, "adpv_finished_back"
                , getString(R.string.Cast_Finished));

        StatusBarUtils.setStatusBarTint(this, Color.GRAY);
        source = getIntent().getStringExtra("where");
        setupCloseButton();
        loadNativeAd();
        loadInterstitialAd();

    }

    @Override
    public void onResume() {
        super.onResume();
        HashMap<String, String> map = new HashMap<>();
        map.put("connect_type", source);
        EventTracker.sendEventWithMap(this, "cast_finish_show", map);
    }

    private void loadNativeAd() {
        ViewGroup adFrame = findViewById(R.id.ad_frame);
        // Pro users get no native ad, and the frame is hidden so no empty space is left.
        if (BillingController.getInstance().isPro()) {
            if (adFrame != null) {
                adFrame.setVisibility(View.GONE);
            }
            return;
        }
        String id = getString(R.string.Cast_Finished_Native);
        // The binder maps the parts of the ad onto view ids in the item layout, and only the title
        // and the call-to-action are made clickable.
        AmberViewBinder.Builder builder = new AmberViewBinder.Builder(R.layout.include_item_finish_ad);
        builder.mainImageId(R.id.iv_ad_facebook_big_img);
        builder.iconImageId(R.id.iv_ad_facebook_icon);
        builder.privacyInformationIconImageId(R.id.iv_ad_facebook_adchoice);
        builder.callToActionId(R.id.tv_ad_facebook_todo);
        builder.textId(R.id.tv_ad_facebook_desc);
        builder.titleId(R.id.tv_ad_facebook_title);
        AmberViewBinder binder = builder.build();
        binder.setClickableIds(Arrays.asList(binder.titleId, binder.callToActionId));

        AmberMultiNativeManager manager = new AmberMultiNativeManager(
                this, getString(R.string.amber_ad_app_id),
                id,
                binder, new AmberMultiNativeAdListener() {
            @Override
            public void onAdRequest(AmberMultiNativeAd amberMultiNativeAd) {
                Log.e("gtf","onAdRequest");
            }

            @Override
            public void onAdClosed(AmberMultiNativeAd amberMultiNativeAd) {
                Log.e("gtf","onAdClose");
            }

            @Override
            public void onAdClick(AmberMultiNativeAd amberMultiNativeAd) {
                StartPageHelper.sendAdEvent(CastFinishFullActivity.this,
                        "Cast_FinishedNative_click", id);
            }

            @Override
            public void onAdShow(AmberMultiNativeAd amberMultiNativeAd) {
                Log.e("gtf","onAdImpression");
                StartPageHelper.sendAdEvent(CastFinishFullActivity.this,
                        "Cast_FinishedNative_show", id);
            }

            @Override
            public void onError(String s) {
                Log.e("gtf","onAdFailed" + s);
            }

            @Override
            public void onAdLoadSuccess(AmberMultiNativeAd amberMultiNativeAd) {
                Log.e("MainActivity", "onAdLoaded");
                // getAdView receives the frame as its parent; a null view leaves the frame
                // unchanged, but the loaded event is still sent.
                View view = amberMultiNativeAd.getAdView(adFrame);
                if (view != null) {
                    adFrame.addView(view);
                }
                StartPageHelper.sendAdEvent(CastFinishFullActivity.this,
                        "Cast_FinishedNative_loaded", id);
            }

            @Override
            public void onAdChainBeginRun(IAmberMultiNativeManager multiNativeManager) {
                Log.e("gtf","onMultiNativeAdChainBeginRun");
                // Fills the frame with a placeholder view when the ad chain starts, before any ad
                // has loaded.
                multiNativeManager.inflatePlaceView(adFrame);
            }
        }, 1003);
        manager.loadAd();

        // Sent right after loadAd is called, whatever the outcome of the load.
        StartPageHelper.sendAdEvent(this, "Cast_FinishedNative_request", id);
    }

    private void setupCloseButton() {
        closeButton = findViewById(R.id.image_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the close button through onBackPressed so the interstitial logic runs
                // there too.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The manager is destroyed before the decision is made; what gets shown is the ad object
        // already stored in interstitialAd.
        if (interstitialManager != null){
            interstitialManager.destroy();
        }
        if (interstitialAd != null && AppForeground.isForeground(this) && !BillingController.getInstance().isPro()) {
            interstitialAd.show();
        } else {
            finish();
        }
    }

    private void loadInterstitialAd() {
        // For pro users interstitialAd stays null, so onBackPressed always goes straight to
        // finish.
        if (BillingController.getInstance().isPro()) {
            return;
        }
        String id = getString(R.string.Cast_Finished);
        interstitialManager = new AmberInterstitialManager(
                this, getString(R.string.amber_ad_app_id),
                id, new AmberInterstitialAdListener() {
            @Override
            public void onAdLoadSuccess(AmberInterstitialAd ad) {
                interstitialAd = ad;
                StartPageHelper.sendAdEvent(CastFinishFullActivity.this
                        , "Cast_FinishedBack_loaded", id);
            }

            @Override
            public void onAdClick(AmberInterstitialAd ad) {
                StartPageHelper.sendAdEvent(CastFinishFullActivity.this
                        , "Cast_FinishedBack_click", id);
            }

            @Override
            public void onAdShow(AmberInterstitialAd ad) {
                StartPageHelper.sendAdEvent(CastFinishFullActivity.this
                        , "Cast_FinishedBack_show", id);
            }

            @Override
            public void onAdClosed(AmberInterstitialAd ad) {
            }

            @Override
            public void onAdRequest(AmberInterstitialAd ad) {
            }

            @Override
            public void onError(String s) {
                String message = "onError: " + s;
                // Clearing the field stops onBackPressed from showing an ad after a failed load.
                interstitialAd = null;
            }
        });
        interstitialManager.loadAd();
        StartPageHelper.sendAdEvent(this, "Cast_FinishedBack_request", id);

    }

    @Override
    public void finish() {
        super.finish();
    }
}
