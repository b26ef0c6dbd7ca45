/*
 * Base screen for the DLNA pages. onCreate sets the subclass layout, tints the status bar, wires
 * the back and cast toolbar buttons and sets the title, then calls initListeners and initData in
 * that order. Subclasses supply the layout, the title and those two hooks, and every layout must
 * contain the image_back, toolbar_title and toolbar_cast views. The toolbar back button and the
 * system back key both go through handleBack, which may show an interstitial ad before finishing.
 */
package com.ch.castto.ui.main.dlan.base;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IWindow;
import com.ch.castto.R;
import com.ch.castto.ads.InterstitialAdManager;
import com.ch.castto.base.AbsActivity;
import com.ch.castto.billing.BillingController;
import com.ch.castto.utils.AppForeground;
import com.ch.castto.utils.CastManager;
import com.ch.castto.utils.IntentLauncher;
import com.ch.castto.utils.StatusBarUtils;

public abstract class AbsDlanBaseActivity extends AbsActivity {
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up the toolbar views and would get
        // null without it.
        setContentView(getLayoutId());
        StatusBarUtils.setStatusBarTint(this,0xff888888);
        initViews();
        initListeners();
        initData();
    }

    private void initViews() {
        View backImageView = findViewById(R.id.image_back);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBack();
            }
        });
        titleView = findViewById(R.id.toolbar_title);
        titleView.setText(getTitleText());

        View castView = findViewById(R.id.toolbar_cast);
        castView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCastClick();
            }
        });
    }

    public void setTitleText(String title) {
        // Null or empty titles are ignored, and a call made before initViews has run does nothing
        // because titleView is still null.
        if (!TextUtils.isEmpty(title) && titleView != null) {
            titleView.setText(title);
        }
    }

    public void onCastClick() {
        IntentLauncher.openSearchDevice(this, "btn_cast");
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    public void handleBack() {
        // The ad is shown only when one is loaded, a cast is playing, the app is in the foreground
        // and the user is not pro; in any other case the screen finishes at once.
        IWindow interstitialAd = InterstitialAdManager.getInstance().getInterstitialAd();
        // Show the interstitial before leaving, then finish after a short delay
        if (interstitialAd != null && CastManager.getInstance().isPlaying() && AppForeground.isForeground(this) && !BillingController.getInstance().isPro()) {
            interstitialAd.show();
            // finish is posted 400 ms later instead of being called directly, so the activity
            // stays up while show() opens the ad; it then finishes whatever the ad does.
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

    public abstract int getLayoutId();

    public abstract void initListeners();

    public abstract String getTitleText();

    public abstract void initData();
}
