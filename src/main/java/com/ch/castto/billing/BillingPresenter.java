/*
 * Mediates between a BillingView and BillingController. It fills the view with the monthly, yearly
 * and lifetime prices, starts a purchase for a sku id and reports the outcome, and re-fetches
 * prices when a restore is requested. A successful purchase updates user properties, shuts down
 * the ad SDK, stores the sku and posts VipEvent(true). The activity is held weakly, and only the
 * application context is kept.
 */
package com.ch.castto.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.renrafen.lib.statistical.facebook.FacebookEvent;
import com.renrafen.lib.statistical.firebase.FirebaseEvent;
import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.android.billingclient.api.Purchase;
import com.ch.castto.event.VipEvent;
import com.ch.castto.prefs.AppPreferences;
import com.ch.castto.tracking.EventTracker;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BillingPresenter {
    private Context context;
    private BillingView view;
    /**
     * Held weakly so the presenter does not keep the activity alive. purchase passes get(), which
     * returns null once the activity has been collected.
     */
    private WeakReference<Activity> activityRef;

    public BillingPresenter(Activity activity, BillingView view) {
        this.context = activity.getApplicationContext();
        this.activityRef = new WeakReference<>(activity);
        this.view = view;
        init();
    }

    private void init() {
        refreshPrices();
    }

    public void refreshPrices() {
        String monthlyPrice = BillingController.getInstance().getProduct("onemonth").getPrice(context);
        // An empty or null price, such as one requested before sku details have loaded, is shown
        // as "--".
        if (TextUtils.isEmpty(monthlyPrice)) {
            monthlyPrice = "--";
        }
        String lifetimePrice = BillingController.getInstance().getProduct("lifetime").getPrice(context);
        if (TextUtils.isEmpty(lifetimePrice)) {
            lifetimePrice = "--";
        }
        String oneYearPrice =
                BillingController.getInstance().getProduct("oneyear").getPrice(context);
        if (TextUtils.isEmpty(oneYearPrice)) {
            oneYearPrice = "--";
        }
        if (view != null) {
            view.setMonthlyPrice(monthlyPrice);
            view.setLifetimePrice(lifetimePrice);
            view.setYearlyPrice(oneYearPrice);
            // Each price goes to its own setter first, and then all three go to setPrices in
            // monthly, yearly, lifetime order.
            view.setPrices(monthlyPrice, oneYearPrice, lifetimePrice);
        }
    }

    /**
     * 去支付
     *
     * @param skuId
     */
    public void purchase(String skuId) {

        // The params are built before the purchase starts, from the view's current source. They
        // are null when no success event should be sent.
        final HashMap<String, String> map = buildAnalyticsParams(skuId);
        BillingController.getInstance().getProduct(skuId).purchase(activityRef.get(), new PurchaseResultListener() {
            @Override
            public void onSuccess(String skuId, int responseCode, List<Purchase> purchases) {
                // 更新用户属性
                FirebaseEvent.getInstance().updateUserProperty("IAP_type", skuId);
                FacebookEvent.getInstance().updateUserProperty("IAP_type", skuId);
                // After a purchase the ad SDK is shut down and the sku id is saved before the
                // VipEvent goes out.
                AmberAdSdk.getInstance().unInit();
                AppPreferences.setSkuId(context, skuId);
                EventBus.getDefault().post(new VipEvent(true));
                if (view != null) {
                    view.onPurchaseSuccess();
                }
                if (map != null) {
                    EventTracker.sendEventWithMap(context, "IAP_main_pay_success", map);
                }
            }

            @Override
            public void onError(String msg) {
                if (view != null) {
                    view.onPurchaseFailed();
                }
            }

            // A cancellation is reported to the view in the same way as an error.
            @Override
            public void onCancel(String msg) {
                if (view != null) {
                    view.onPurchaseFailed();
                }
            }
        });
    }

    public void restorePurchases() {
        if (view != null) {

            view.showLoading();
        }
        // Prices are refreshed only on onReady. On error the view hears that the restore failed.
        BillingController.getInstance().addCallback(new BillingController.BillingStateListener() {
            @Override
            public void onReady() {
                refreshPrices();
            }

            @Override
            public void onError() {
                if (view != null) {
                    view.onPurchaseFailed();
                }
            }
        });
    }

    /**
     * 获取该SKU的购买上传数据
     *
     * @param skuId
     * @return
     */
    private HashMap<String, String> buildAnalyticsParams(String skuId) {
        // Requires a non-null view, unlike the other methods, which check it before use.
        String from = view.getFrom();
        String payId = null;
        // For example, "oneyear" with the source "settings" gives {from: settings, pay_id:
        // sub_1_year}. An unknown sku or an empty source returns null, so no success event is
        // sent.
        if (skuId.equals("onemonth")) {
            payId = "sub_1_month";
        } else if (skuId.equals("lifetime")) {
            payId = "lifetime";
        } else if (skuId.equals("oneyear")) {
            payId = "sub_1_year";
        }
        if (!TextUtils.isEmpty(from) && !TextUtils.isEmpty(payId)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("from", from);
            params.put("pay_id", payId);
            return params;
        }
        return null;
    }


}
