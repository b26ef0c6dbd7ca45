/*
 * Singleton entry point for billing. init loads the purchase config on a background executor and
 * then sets up BillingManager with the parsed key and function. Callers can also look up product
 * groups, check pro status and ask for SKU details. init must run first: before it, getProduct
 * returns null and addCallback does nothing.
 */
package com.ch.castto.billing;

import android.app.Application;
import android.content.Context;

import com.renrafen.lib.billing.BillingManager;
import com.renrafen.lib.billing.function.BillingFunction;
import com.renrafen.lib.config.GlobalConfig;
import com.ch.castto.prefs.AppPreferences;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class BillingController {

    public interface BillingStateListener {
        public void onReady();
        public void onError();
    }

    private Context appContext;

    private PurchaseConfigLoader configLoader = new PurchaseConfigLoader();

    private BillingCallbackProxy callbackHolder;

    /**
     * When set, isPro returns true without checking stored or billing state.
     */
    private boolean premiumOverride;

    public static BillingController getInstance() {
        return InstanceHolder.instance;
    }

    public ProductGroup getProduct(String group) {
        return configLoader.getProduct(group);
    }

    public void setPremiumOverride(boolean premiumOverride) {
        this.premiumOverride = premiumOverride;
    }

    public void init(final Context context, Executor executor, final EmptyBillingCallback callback) {
        // Only the first call with a non-null context does anything; later calls are ignored, so
        // the executor and callback passed that first time stay in effect.
        if (this.appContext == null && context != null) {
            this.appContext = context instanceof Application ? context : context.getApplicationContext();
            // When no executor is given, a single-thread one is created; it is stored in
            // BillingConfig rather than on this object.
            BillingConfig.executor = executor == null ? Executors.newSingleThreadExecutor() : executor;

            callbackHolder = new BillingCallbackProxy(appContext, callback);

            final PurchaseConfigLoader.ConfigLoadCallback loadCallback = new PurchaseConfigLoader.ConfigLoadCallback() {
                @Override
                public void onConfigLoaded(boolean hasBilling, String purchaseKey, BillingFunction function) {
                    BillingManager.getInstance().addFunction(function)
                            .addProcessCallback(callbackHolder)
                            .init(purchaseKey, false);
                }
            };

            BillingConfig.executor.execute(new Runnable() {
                @Override
                public void run() {
                    configLoader.load(appContext, loadCallback);
                }
            });
        }
    }
	
	/**
	 * Checks in order: the override, then the flag stored in preferences, then whether
	 * BillingManager supports "cast_pro", the function id the loader registers.
	 */
	public boolean isPro() {
	    if (premiumOverride) {
	        return true;
        }
		boolean b = false;
		Context context = GlobalConfig.getInstance().getGlobalContext();
		if (context != null)
			b = AppPreferences.isProVersion(context);
		if (!b)
			b = BillingManager.getInstance().isFunctionSupport("cast_pro");
		return b;
	}

	/**
	 * Does nothing before init has created callbackHolder.
	 */
	public void addCallback(final BillingStateListener l) {
        if (callbackHolder != null) {
            callbackHolder.querySkuDetails(l);
		}
	}

	/**
	 * The holder class creates the instance on the first getInstance call, and JVM class
	 * initialization makes that happen only once, even across threads.
	 */
	private static final class InstanceHolder {
		private static final BillingController instance = new BillingController();
	}

	private BillingController() {
	}
}
