/*
 * Shows an instructions screen with a native ad in a frame and an interstitial ad that is
 * preloaded on entry and shown when the user leaves. onCreate registers with EventBus, sends
 * page-view events, wires the back and feedback controls, then starts the native load before the
 * interstitial load; pro users skip both. The interstitial listener stores the loaded ad in
 * interstitialAd, which exitWithAd reads when either the back image or the system back key is
 * used. A VipEvent hides the ad frame, and the EventBus registration made in onCreate is removed
 * in onDestroy.
 */
package com.ch.castto.ui.otheractivity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.ch.castto.event.VipEvent;
import com.ch.castto.dialogs.FeedbackDialog;
import com.ch.castto.tracking.EventTracker;
import com.ch.castto.tracking.StartPageHelper;
import com.ch.castto.utils.AppForeground;
import com.ch.castto.utils.StatusBarUtils;

import java.util.Arrays;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InstructionsActivity extends AbsActivity {

    private ImageView backButton;

    /**
     * Set only by onAdLoadSuccess and cleared by onError, so it stays null until an interstitial
     * has loaded; while null, exiting just finishes.
     */
    private AmberInterstitialAd interstitialAd;
    /**
     * Stays null for pro users because loadInterstitialAd returns before creating it, which is why
     * exitWithAd checks it before destroying.
     */
    private AmberInterstitialManager interstitialManager;
    private View reportDevice;

    /**
     * Must run after setContentView, since both views are looked up in the inflated layout; the
     * back image shares the exit path with the system back key.
     */
    private void setupClickListeners() {
        backButton = findViewById(R.id.image_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitWithAd();
            }
        });

        reportDevice = findViewById(R.id.report_device);
        reportDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page view is logged with its source before the dialog opens.
                EventTracker.sendEventWithParam(InstructionsActivity.this, "feedback_pv", "from", "instruction_page");
                new FeedbackDialog(InstructionsActivity.this).show();
            }
        });
    }

    /**
     * Loading is asynchronous: the ad only becomes usable when onAdLoadSuccess fires, so a user
     * who leaves before then gets no interstitial.
     */
    private void loadInterstitialAd() {
        if (BillingController.getInstance().isPro()) {
            return;
        }
        final String adPlacement = getString(R.string.instructions_back_p3);
        interstitialManager = new AmberInterstitialManager(this, getString(R.string.amber_ad_app_id), adPlacement,
                new AmberInterstitialAdListener() {

                    @Override
                    public void onAdShow(AmberInterstitialAd ad) {
                        StartPageHelper.sendAdEvent(InstructionsActivity.this, "Cast_InstructionsBack_show", adPlacement);
                    }

                    @Override
                    public void onAdClick(AmberInterstitialAd ad) {
                        StartPageHelper.sendAdEvent(InstructionsActivity.this, "Cast_InstructionsBack_click", adPlacement);
                    }

                    @Override
                    public void onError(String message) {
                        String log = "onError: " + message;
                        // Clearing the field after a failure sends exitWithAd down its plain
                        // finish path.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoadSuccess(AmberInterstitialAd ad) {
                        interstitialAd = ad;
                        StartPageHelper.sendAdEvent(InstructionsActivity.this, "Cast_InstructionsBack_loaded", adPlacement);
                    }

                    @Override
                    public void onAdClosed(AmberInterstitialAd ad) {

                    }

                    @Override
                    public void onAdRequest(AmberInterstitialAd ad) {

                    }
                });
        interstitialManager.loadAd();

        // The request event is sent after loadAd has been started, not when the load completes.
        StartPageHelper.sendAdEvent(this, "Cast_InstructionsBack_request", adPlacement);
    }

    /**
     * For pro users the frame is hidden and nothing is requested; otherwise a view binder maps the
     * ids in include_item_ad to the ad's image, icon, privacy icon, call-to-action, text and
     * title.
     */
    private void loadNativeAd() {
        final ViewGroup adFrame = findViewById(R.id.ad_frame);

        if (BillingController.getInstance().isPro()) {
            if (adFrame != null) {
                adFrame.setVisibility(View.GONE);
            }
            return;
        }

        final String adPlacement = getString(R.string.Cast_Instructions);

        AmberViewBinder.Builder builder = new AmberViewBinder.Builder(R.layout.include_item_ad);
        builder.mainImageId(R.id.iv_ad_facebook_big_img);
        builder.iconImageId(R.id.iv_ad_facebook_icon);
        builder.privacyInformationIconImageId(R.id.iv_ad_facebook_adchoice);
        builder.callToActionId(R.id.tv_ad_facebook_todo);
        builder.textId(R.id.tv_ad_facebook_desc);
        builder.titleId(R.id.tv_ad_facebook_title);


        AmberViewBinder amberViewBinder = builder.build();
        // Only the title and call-to-action views are registered as clickable, so taps on the
        // images or description are not passed to the ad.
        amberViewBinder.setClickableIds(Arrays.asList(amberViewBinder.titleId, amberViewBinder.callToActionId));
        AmberMultiNativeManager nativeManager = new AmberMultiNativeManager(this, getString(R.string.amber_ad_app_id), adPlacement, amberViewBinder, new AmberMultiNativeAdListener() {
            @Override
            public void onAdClick(AmberMultiNativeAd ad) {
                StartPageHelper.sendAdEvent(InstructionsActivity.this, "Cast_Instructions_click", adPlacement);
            }

            @Override
            public void onAdRequest(AmberMultiNativeAd ad) {
                Log.e("gtf", "onAdRequest");
            }

            @Override
            public void onAdClosed(AmberMultiNativeAd ad) {
                Log.e("gtf", "onAdClose");
            }

            @Override
            public void onError(String error) {
                Log.e("gtf", "onAdFailed" + error);
            }

            @Override
            public void onAdShow(AmberMultiNativeAd ad) {
                Log.e("gtf", "onAdImpression");
                StartPageHelper.sendAdEvent(InstructionsActivity.this, "Cast_Instructions_show", adPlacement);
            }

            @Override
            public void onAdLoadSuccess(AmberMultiNativeAd ad) {
                Log.e("MainActivity", "onAdLoaded");
                // The frame is passed as parent; if no view comes back nothing is added, but the
                // loaded event is still sent.
                View resultView = ad.getAdView(adFrame);
                if (resultView != null) {
                    adFrame.addView(resultView);
                }

                StartPageHelper.sendAdEvent(InstructionsActivity.this, "Cast_Instructions_loaded", adPlacement);
            }

            @Override
            public void onAdChainBeginRun(IAmberMultiNativeManager manager) {
                Log.e("gtf","onMultiNativeAdChainBeginRun");
                // Gives the manager the frame to inflate into when its ad chain starts, before any
                // ad has loaded.
                manager.inflatePlaceView(adFrame);
            }
        }, 1003);
        nativeManager.loadAd();
        StartPageHelper.sendAdEvent(this, "Cast_Instructions_request", adPlacement);
    }

    /**
     * Reads the "from_where" extra; when it is null or empty no page-view event is sent.
     */
    private void trackSourcePage() {
        String sourcePage = getIntent().getStringExtra("from_where");
        if (!TextUtils.isEmpty(sourcePage)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("from", sourcePage);
            EventTracker.sendEventWithMap(this, "instructions_pv", params);
        }
    }

    @Override
    public void onBackPressed() {
        exitWithAd();
    }

    /**
     * Destroys the manager first, then shows the stored interstitial only when the app is in the
     * foreground and the user is not pro. In that case finish is posted 400 ms later so the ad can
     * appear before the activity closes; in every other case the activity finishes at once.
     */
    private void exitWithAd() {
        if (interstitialManager != null) {
            interstitialManager.destroy();
        }
        if (interstitialAd != null && AppForeground.isForeground(this) && !BillingController.getInstance().isPro()) {
            interstitialAd.show();
            // Close the screen shortly after the interstitial has been shown
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 400);
        } else {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any VipEvent can be delivered; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_information);
        // These page-view events go out before the pro checks in the load methods, so they are
        // sent for pro users too.
        StartPageHelper.sendAdEvent(InstructionsActivity.this, "adpv_instructions", getString(R.string.Cast_Instructions));
        StartPageHelper.sendAdEvent(InstructionsActivity.this, "adpv_instructions_back", getString(R.string.instructions_back_p3));
        // 0xFF888888 is an opaque gray in ARGB form.
        StatusBarUtils.setStatusBarTint(this, 0xFF888888);
        trackSourcePage();
        setupClickListeners();

        // Both loads need the layout and listeners already set, so they come last.
        loadNativeAd();
        loadInterstitialAd();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread because it touches views. Disabled events and a finishing
     * activity are ignored; otherwise only the native ad frame is hidden, while the interstitial
     * is held back by the isPro check in exitWithAd.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VipEvent event) {
        if (!event.enabled) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        findViewById(R.id.ad_frame).setVisibility(View.GONE);
    }
}
