/*
 * Decides what the main screen does at launch and loads the interstitial ads. start() must run
 * first: it sets firstLaunch, which the routing methods, the ad loaders, the page names and the
 * tracking event names all read. Results go back to the screen through MainAdCallbacks, and newly
 * built ad managers reach it only through onFirstManagerReady and onStartManagerReady. The
 * remaining methods open feedback, purchase, settings, instructions and share screens, request the
 * usage-stats permission and build the menu entries.
 */
package com.ch.castto.ui.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import androidx.annotation.NonNull;

import arch.talent.permissions.PermissionCallbacks;
import arch.talent.permissions.PermissionsDog;

import com.dorroto.sdk.amberadsdk.ad.options.InterstitialAdOptions;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.manager.AmberInterstitialManager;
import com.ch.castto.R;
import com.ch.castto.bean.WebBean;
import com.ch.castto.billing.BillingActivity;
import com.ch.castto.billing.BillingController;
import com.ch.castto.e.PermissionRetryHandler;
import com.ch.castto.prefs.AppPreferences;
import com.ch.castto.tracking.EventTracker;
import com.ch.castto.tracking.StartPageHelper;
import com.ch.castto.ui.otheractivity.SettingActivity;
import com.ch.castto.utils.IntentLauncher;
import com.ch.castto.utils.IpCountry;

import java.util.List;

public class MainPresenter {

    private Activity activity;

    private MainAdCallbacks view;

    /**
     * Defaults to false and is set to true only in start(), so any call made before start() treats
     * the launch as a returning one.
     */
    private boolean firstLaunch;


    public MainPresenter(Activity activity, MainAdCallbacks ui) {
        this.activity = activity;
        this.view = ui;
    }

    /**
     * Used by routeToNextScreen for returning, non-pro users, in place of the guide page.
     */
    private void requestShare() {
        if (this.view != null) {
            this.view.onShareApp();
        }
    }

    /**
     * Appends three entries in a fixed order: albums, video, audios. The list must be non-null and
     * mutable. Each url field carries a short key rather than a web address.
     */
    public void addMenuItems(List<WebBean> webList) {

        WebBean bean = new WebBean();
        bean.setName(this.activity.getString(R.string.name_albums));
        bean.setIconRes(R.mipmap.icon_albums);
        bean.setUrl("albums");
        webList.add(bean);

        WebBean bean2 = new WebBean();
        bean2.setName(this.activity.getString(R.string.name_video));
        bean2.setIconRes(R.mipmap.icon_video);
        bean2.setUrl("video");
        webList.add(bean2);

        WebBean webBean = new WebBean();
        webBean.setName(activity.getString(R.string.name_audios));
        webBean.setIconRes(R.mipmap.icon_audios);
        webBean.setUrl("audios");
        webList.add(webBean);
    }

    public boolean isFirstLaunch() {
        return firstLaunch;
    }

    /**
     * The argument is replaced by a new manager. Reassigning a parameter does not change the
     * caller's variable, so the caller gets the new instance only through onFirstManagerReady.
     * Nothing is requested for pro users or on a returning launch.
     */
    public void loadFirstScreenAd(AmberInterstitialManager firstAdManager) {
        if (BillingController.getInstance().isPro()) {
            return;
        }
        // only requested on the first launch
        if (!firstLaunch) {
            return;
        }

        // The page name is always resolved as a first launch here, whatever firstLaunch holds.
        final String pageName = StartPageHelper.getStartPageName(activity, true);
        firstAdManager = new AmberInterstitialManager(activity,
                activity.getString(R.string.amber_ad_app_id),
                pageName,
                new AmberInterstitialAdListener() {
                    @Override
                    public void onAdLoadSuccess(AmberInterstitialAd ad) {
                        view.onFirstAdLoaded(ad);

                        StartPageHelper.sendAdEvent(activity, "Cast_GuidePage_1st_loaded", pageName);
                    }

                    @Override
                    public void onAdClosed(AmberInterstitialAd ad) {
                        view.onFirstAdClosed(ad);
                    }

                    @Override
                    public void onAdClick(AmberInterstitialAd ad) {
                        StartPageHelper.sendAdEvent(activity, "Cast_GuidePage_1st_click", pageName);

                    }

                    @Override
                    public void onAdShow(AmberInterstitialAd ad) {
                        StartPageHelper.sendAdEvent(activity, "Cast_GuidePage_1st_show", pageName);
                    }

                    @Override
                    public void onAdRequest(AmberInterstitialAd ad) {
                    }

                    // Load errors of this ad are not passed to the view, unlike those of the start
                    // ad.
                    @Override
                    public void onError(String errorMessage) {
                    }
                });
        // The view receives the manager before loadAd() is invoked, and the request event is logged
        // only after loadAd().
        view.onFirstManagerReady(firstAdManager);
        firstAdManager.loadAd();
        StartPageHelper.sendAdEvent(activity, "Cast_GuidePage_1st_request", pageName);
    }

    /**
     * Unlike loadFirstScreenAd, this runs on every launch for non-pro users. On a first launch
     * both ads are requested, and this one is tracked with the GuidePage_2nd events; otherwise it
     * uses the StartPage events.
     */
    public void loadStartAd(AmberInterstitialManager mAdManager) {
        if (BillingController.getInstance().isPro()) {
            return;
        }

        // With firstLaunch true this resolves the same page name as loadFirstScreenAd; otherwise
        // it resolves the returning-launch page name.
        final String pageName = StartPageHelper.getStartPageName(activity, firstLaunch);
        mAdManager = new AmberInterstitialManager(activity,
                activity.getString(R.string.amber_ad_app_id),
                pageName,
                new AmberInterstitialAdListener() {
                    @Override
                    public void onAdLoadSuccess(AmberInterstitialAd ad) {
                        // firstLaunch is read when the callback fires. Only start() changes it, so
                        // the value matches the one used for pageName if start() ran before this
                        // method.
                        if (!firstLaunch) {
                            StartPageHelper.sendAdEvent(activity, "Cast_StartPage_loaded", pageName);
                        } else {
                            StartPageHelper.sendAdEvent(activity, "Cast_GuidePage_2nd_loaded", pageName);
                        }

                        // The load event is logged before the view is told the ad is ready.
                        view.onAdLoaded(ad);
                    }

                    @Override
                    public void onAdClosed(AmberInterstitialAd ad) {
                        view.onAdClosed(ad);
                    }

                    @Override
                    public void onAdClick(AmberInterstitialAd ad) {
                        if (!firstLaunch) {
                            StartPageHelper.sendAdEvent(activity, "Cast_StartPage_click", pageName);
                        } else {
                            StartPageHelper.sendAdEvent(activity, "Cast_GuidePage_2nd_click", pageName);
                        }
                    }

                    @Override
                    public void onAdShow(AmberInterstitialAd ad) {
                        if (!firstLaunch) {
                            StartPageHelper.sendAdEvent(activity, "Cast_StartPage_show", pageName);
                        } else {
                            StartPageHelper.sendAdEvent(activity, "Cast_GuidePage_2nd_show", pageName);
                        }

                        view.onAdShown();
                    }

                    @Override
                    public void onAdRequest(AmberInterstitialAd ad) {
                    }

                    @Override
                    public void onError(String errorMessage) {
                        view.onAdError(errorMessage);
                    }
                });
        // The manager is handed over before its options are set and before loadAd() is invoked.
        view.onStartManagerReady(mAdManager);


        // The extra options are applied only for page names in test group B, and only before loadAd()
        // is invoked.
        if (StartPageHelper.isOpenAdTestB(activity, pageName)) {
            InterstitialAdOptions.Builder builder = new InterstitialAdOptions.Builder();
            builder.setOpenAd(true);
            mAdManager.setAdOptions(builder.build());
        }

        // The request event below is logged only after loadAd() has been invoked.
        mAdManager.loadAd();

        if (!firstLaunch) {
            StartPageHelper.sendAdEvent(activity, "Cast_StartPage_request", pageName);
        } else {
            StartPageHelper.sendAdEvent(activity, "Cast_GuidePage_2nd_request", pageName);
        }

    }

    public void openFeedback() {
        IntentLauncher.openFeedback(this.activity);
    }

    /**
     * adTo is passed through unchanged to BillingActivity.start.
     */
    public void openPurchase(String adTo) {
        BillingActivity.start(this.activity, adTo);
    }

    public void openDrawerMenu() {
        IntentLauncher.openInstructions(this.activity, "from_hamburger_menu");
    }

    /**
     * The new-task flag is added even though the intent is started from an Activity.
     */
    public void openSettings() {

        Intent intent = new Intent(this.activity, SettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.activity.startActivity(intent);


    }

    /**
     * Sends a plain-text share intent. Any exception from startActivity, such as no app handling
     * ACTION_SEND, is caught and only printed.
     */
    public void shareApp() {
        try {
            Intent e = new Intent();
            e.setAction(Intent.ACTION_SEND);
            e.setType("text/plain");
            e.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.projector");
            this.activity.startActivity(e);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Ends the guide the same way the permission callbacks do, through onPermissionFinished.
     */
    public void onGuideDone() {
        this.view.onPermissionFinished();
    }

    /**
     * Below API 23 nothing is requested and onPermissionFinished is not called. Above it, grant
     * and denial both show a toast and then call onPermissionFinished, so the flow continues
     * either way.
     */
    public void requestUsagePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionsDog.getDefault().newChain(this.activity)
                    .requestPermissions(Manifest.permission.PACKAGE_USAGE_STATS)
                    .rationCallbacks(new PermissionRetryHandler(this.activity))
                    .callback(new PermissionCallbacks() {
                        @Override
                        public void onPermissionGranted(int requestCode, @NonNull List<String> grantedPermission, boolean allGranted) {
                            Toast.makeText(MainPresenter.this.activity, "Permission Granted!", Toast.LENGTH_SHORT).show();
                            MainPresenter.this.view.onPermissionFinished();
                        }

                        @Override
                        public void onPermissionDenied(int requestCode, @NonNull List<String> deniedPermission, @NonNull List<String> shouldShowRationalePermission) {
                            Toast.makeText(MainPresenter.this.activity, "Permission Denied!", Toast.LENGTH_SHORT).show();
                            MainPresenter.this.view.onPermissionFinished();
                        }
                    }).build()
                    .request();
        }
    }

    /**
     * Ads are shown only when the user is not pro and IpCountry reports the US.
     */
    public boolean shouldShowAds() {
        return !BillingController.getInstance().isPro() && IpCountry.isUsCountry(this.activity);
    }

    /**
     * Pro users get onPremiumUser only. Other users get onGuidePageReady on a first launch or a
     * share request otherwise, and 400 ms later onPermissionCheck. The no-argument Handler binds
     * to the calling thread's Looper, so this must run on a thread that has one, such as the main
     * thread.
     */
    public void routeToNextScreen() {
        if (BillingController.getInstance().isPro()) {
            if (this.view != null) {
                this.view.onPremiumUser();
            }
        } else {
            if (this.firstLaunch) {
                if (this.view != null) {
                    this.view.onGuidePageReady();
                }
            } else {
                this.requestShare();
            }

            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (MainPresenter.this.view != null) {
                        MainPresenter.this.view.onPermissionCheck();
                    }
                }
            }, 400L);
        }

    }

    /**
     * Four cases. With ads shown, a first launch shows the main screen. Without ads, a first
     * launch shows the guide page. Both returning-launch cases go through routeToNextScreen. The
     * first_open event is sent only when consumeFirstOpen returns true.
     */
    public void start() {
        if (AppPreferences.consumeFirstOpen(this.activity)) {
            this.firstLaunch = true;
            EventTracker.sendEvent(this.activity, "first_open");
        }

        if (this.shouldShowAds()) {
            if (this.firstLaunch) {
                this.view.showMainScreen();
            } else {
                routeToNextScreen();
            }
        } else {
            if (this.firstLaunch) {
                this.view.showGuidePage();
            } else {
                this.routeToNextScreen();
            }
        }


    }
}
