/*
 * Puts a native ad into a given container. It binds the ad layout's view ids, builds an ad manager
 * for the app id and placement, and starts loading. The manager's callbacks then drive the
 * container: a placeholder when loading begins, the ad view on success, and hiding on error. The
 * shorter overload uses the default ad item layout.
 */
package com.ch.castto.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dorroto.sdk.amberadsdk.manager.AmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.manager.IAmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAd;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAdListener;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.ch.castto.R;
import com.ch.castto.billing.BillingController;

import java.util.Arrays;

/**
 * Fills an ad slot with a native ad. The slot is hidden for pro users and when no ad comes.
 */
public class NativeAdLoader {

    public static void loadAd(Activity activity, ViewGroup container, String appId, String placement) {
        loadAd(activity, container, appId, placement, R.layout.include_item_ad);
    }

    public static void loadAd(Activity activity, final ViewGroup container, String appId,
                              String placement, int layout) {
        // Pro users never trigger an ad request.
        if (BillingController.getInstance().isPro()) {
            container.setVisibility(View.GONE);
            return;
        }
        // The ids name views in the chosen layout that the ad's image, icon, privacy icon, button,
        // text and title are bound to.
        AmberViewBinder.Builder builder = new AmberViewBinder.Builder(layout);
        builder.mainImageId(R.id.iv_ad_facebook_big_img);
        builder.iconImageId(R.id.iv_ad_facebook_icon);
        builder.privacyInformationIconImageId(R.id.iv_ad_facebook_adchoice);
        builder.callToActionId(R.id.tv_ad_facebook_todo);
        builder.textId(R.id.tv_ad_facebook_desc);
        builder.titleId(R.id.tv_ad_facebook_title);
        AmberViewBinder binder = builder.build();
        // The click set is the title and the call-to-action; the images and the description are
        // left out of it.
        binder.setClickableIds(Arrays.asList(binder.titleId, binder.callToActionId));

        AmberMultiNativeManager manager = new AmberMultiNativeManager(activity, appId, placement, binder,
                new AmberMultiNativeAdListener() {
                    @Override
                    public void onAdClick(AmberMultiNativeAd ad) {
                    }

                    @Override
                    public void onAdRequest(AmberMultiNativeAd ad) {
                    }

                    @Override
                    public void onAdClosed(AmberMultiNativeAd ad) {
                    }

                    @Override
                    public void onError(String error) {
                        // Visibility is only ever set to GONE in this class, so a reused container
                        // that was hidden stays hidden.
                        container.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdShow(AmberMultiNativeAd ad) {
                    }

                    @Override
                    public void onAdChainBeginRun(IAmberMultiNativeManager manager) {
                        manager.inflatePlaceView(container);
                    }

                    @Override
                    public void onAdLoadSuccess(AmberMultiNativeAd ad) {
                        View view = ad.getAdView(container);
                        // A missing view leaves the container as the placeholder step left it.
                        if (view != null) {
                            container.addView(view);
                        }
                    }
                }, 1003);
        manager.loadAd();
    }
}
