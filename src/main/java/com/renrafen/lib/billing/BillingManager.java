/*
 * Declares the billing API that app code reaches through getInstance: setup hooks, SKU and
 * purchase queries, purchase and consume flows, listener registration, and per-function switches.
 * init, addProcessCallback and addFunction return the manager so calls can be chained. The
 * concrete class is supplied through ImplUtil. Its package-private hooks can be called only from
 * code in this package.
 */
package com.renrafen.lib.billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

import com.renrafen.lib.billing.callback.CallBackInfo;
import com.renrafen.lib.billing.callback.IBillingCallback;
import com.renrafen.lib.billing.callback.IBillingUpdateListener;
import com.renrafen.lib.billing.callback.IConsumeResponseListener;
import com.renrafen.lib.billing.callback.IPurchaseHistoryRespnseListener;
import com.renrafen.lib.billing.callback.IPurchaseResponseListener;
import com.renrafen.lib.billing.callback.IQueryResponseListener;
import com.renrafen.lib.billing.callback.ISkuDetailsResponseListener;
import com.renrafen.lib.billing.function.BillingFunction;
import com.renrafen.lib.protocol.impl.ImplUtil;
import com.android.billingclient.api.Purchase;

import java.util.List;

@Keep
public abstract class BillingManager {

    /**
     * Delegates to ImplUtil, keyed by this abstract class; nothing is cached here.
     */
    public static BillingManager getInstance() {
        return ImplUtil.getInstance(BillingManager.class);
    }

    public abstract boolean isSubscriptionSupported();

    public abstract boolean isSkuBought(String... skuArray);

    /**
     * These package-private abstract methods can only be overridden from com.renrafen.lib.billing, so
     * every implementation must live in that package.
     */
    abstract void onBeginSetUp();
    abstract void onRetrySetUp();
    abstract void onSetUpFinished(boolean isSupportSubscription, int billingResponse);
    abstract void onFirstQueryResponse(int responseCode, List<Purchase> purchaseList);
    abstract void onPurchaseSuccess(CallBackInfo info);
    abstract void onPurchaseFailure(CallBackInfo info);

    //用于远程进程查询某个方法功能是否开放
    abstract protected boolean isFunctionSupport(Context context, String functionKey);
    //本进程用于单独查询某个方法
    public abstract boolean isFunctionSupport(String functionKey);

    public abstract List<IBillingCallback> getProcessCallback();

    public abstract void registerBillingUpdatesListener(IBillingUpdateListener listener);
    public abstract void unregisterBillingUpdatesListener(IBillingUpdateListener listener);

    /**
     * The overload without a SKU list leaves the choice of SKUs to the implementation.
     */
    public abstract void querySkuDetailsAsync(String skuType, ISkuDetailsResponseListener responseListener);
    public abstract void querySkuDetailsAsync(String skuType, List<String> skuList, ISkuDetailsResponseListener responseListener);
    public abstract void queryPurchaseHistoryAsync(String skuType, IPurchaseHistoryRespnseListener responseListener);

    public abstract void queryPurchases(IQueryResponseListener responseListener);

    public abstract void initiatePurchaseFlow(Activity activity, String sku, IPurchaseResponseListener responseListener);
    /**
     * Package-private counterpart of initiatePurchaseFlow that takes an already built CallBackInfo
     * instead of an activity, SKU and listener.
     */
    abstract void startPurchaseFlow(CallBackInfo info);

    public abstract void consumPurchases(String purchasesToken, IConsumeResponseListener responseListener);

    public abstract BillingManager init(String publicKey);
    public abstract BillingManager init(String publicKey, boolean enableLog);

    public abstract BillingManager addProcessCallback(IBillingCallback billingCallback);
    public abstract BillingManager addFunction(BillingFunction billingFunction);
}
