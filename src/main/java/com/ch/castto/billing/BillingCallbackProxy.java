/*
 * Sits between the billing library and the app. Each IBillingCallback event is forwarded to an
 * optional delegate, and a successful setup starts sku detail queries for the subscription and
 * in-app ids in BillingConfig. Returned prices are saved in preferences under each sku id, a
 * RefreshEvent is posted, and the most recently stored BillingStateListener hears onReady or
 * onError.
 */
package com.ch.castto.billing;

import android.content.Context;

import com.renrafen.lib.billing.BillingManager;
import com.renrafen.lib.billing.callback.CallBackInfo;
import com.renrafen.lib.billing.callback.IBillingCallback;
import com.renrafen.lib.billing.callback.ISkuDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.ch.castto.event.RefreshEvent;
import com.ch.castto.prefs.AppPreferences;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

final class BillingCallbackProxy implements IBillingCallback, ISkuDetailsResponseListener {
    /**
     * May be null, so every forwarding method checks it before calling.
     */
    private IBillingCallback delegate;
    /**
     * Replaced on each querySkuDetails call. onSetUpFinished reuses whatever was stored last,
     * which may be null.
     */
    private BillingController.BillingStateListener skuCallback;
    private Context context;

    public BillingCallbackProxy(Context context, IBillingCallback delegate) {
        this.delegate = delegate;
        this.context = context;
    }

    public void querySkuDetails(BillingController.BillingStateListener callback) {
        skuCallback = callback;
        // Each non-null sku list gets its own async query with this object as the listener, so one
        // call can produce two responses and two listener notifications.
        if (BillingConfig.subSkus != null) {
            BillingManager.getInstance().querySkuDetailsAsync("subs", BillingConfig.subSkus, this);
        }
        if (BillingConfig.inAppSkus != null) {
            BillingManager.getInstance().querySkuDetailsAsync("inapp", BillingConfig.inAppSkus,
                    this);
        }
    }

    @Override
    public void onBeginSetUp() {
        if (delegate != null) {
            delegate.onBeginSetUp();
        }
    }

    @Override
    public void onFirstQueryResponse(int responseCode, List<Purchase> purchases) {
        if (delegate != null) {
            delegate.onFirstQueryResponse(responseCode, purchases);
        }
    }

    @Override
    public void onPurchaseFailure(CallBackInfo callBackInfo) {
        if (delegate != null) {
            delegate.onPurchaseFailure(callBackInfo);
        }
    }

    @Override
    public void onPurchaseSuccess(CallBackInfo callBackInfo) {
        if (delegate != null) {
            delegate.onPurchaseSuccess(callBackInfo);
        }
    }

    @Override
    public void onRetrySetUp() {
        if (delegate != null) {
            delegate.onRetrySetUp();
        }
    }

    @Override
    public void onSetUpFinished(boolean initSuccess, int responseCode) {
        // A response code of 0 starts an sku query for the listener registered so far, before the
        // delegate hears of the setup.
        if (responseCode == 0) {
            querySkuDetails(skuCallback);
        }
        if (delegate != null) {
            delegate.onSetUpFinished(initSuccess, responseCode);
        }
    }

    @Override
    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skusDetailsList) {
        // Only a zero response code with a non-empty list counts as success; a null or empty list
        // is reported as an error.
        if (responseCode == 0 && skusDetailsList != null && skusDetailsList.size() > 0) {
            for (SkuDetails detail : skusDetailsList) {
                // The price string is stored with the sku id as the preference key, so a later
                // response for the same sku overwrites it.
                AppPreferences.setStringValue(context, detail.getSku(), detail.getPrice());
            }
            // The refresh event is posted before the listener's onReady runs.
            EventBus.getDefault().post(new RefreshEvent());
            if (skuCallback != null) {
                skuCallback.onReady();
            }
        } else {
            if (skuCallback != null) {
                skuCallback.onError();
            }
        }
    }

    @Override
    public void startPurchaseFlow(CallBackInfo callBackInfo) {
        if (delegate != null) {
            delegate.startPurchaseFlow(callBackInfo);
        }
    }
}
