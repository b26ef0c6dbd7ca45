/*
 * Wraps the Play Billing client so the app can run purchases, query owned items and answer whether
 * a paid function is unlocked. Callers register BillingFunction entries, then call init, which
 * builds the client, opens a local BillingDb, connects and, on the first successful setup, starts
 * a six-hour purchase refresh on a shared HandlerThread. Each query or purchase result is filtered
 * through BillingUtils.isValidPurchase and written to BillingDb as per-SKU bought flags and
 * per-function support flags. isFunctionSupport reads those flags and, when cross-package checking
 * is on, first waits for a background package scan and then asks the other listed packages as
 * well. Callback and listener lists are guarded by read/write locks, so dispatching can run
 * alongside other dispatches but blocks registration until it ends.
 */
package com.renrafen.lib.billing;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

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
import com.renrafen.lib.config.GlobalConfig;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

@Keep
public class BillingManagerImpl extends BillingManager implements PurchasesUpdatedListener {

    private static final String TAG = "BillingManager";
    public static final int BILLING_MANAGER_NOT_INITIALIZED = -1;

    /**
     * Set by init's background thread only after the latch is counted down; a false value together
     * with a null latch means init never ran.
     */
    private boolean queryBillingPkgFinished;

    private Context mApplicationContext;

    private BillingClient mBillingClient;
    /**
     * Last setup response code from startServiceConnection; stays -1 until the first setup
     * finishes, and 0 is the library's success code.
     */
    private int mBillingClientResponseCode = -1;
    /**
     * Key passed to BillingUtils.isValidPurchase for every purchase; init replaces it with the
     * licenceKey argument.
     */
    private String BASE_64_ENCODED_PUBLIC_KEY = "";
    /**
     * When true, a function not unlocked locally is also looked up in the other packages found by
     * the background scan; init sets it from needCrossPck.
     */
    private boolean needCrossMatrix = true;

    /**
     * Registered functions, each mapping a function type to its SKU ids and bound functions;
     * updatePurchaseInfo walks all of them after every result.
     */
    private List<BillingFunction> billingFunctions = new ArrayList<>();
    /**
     * Union of the in-app and subscription SKU ids of all added functions, used by
     * getBillingTypeById to pick the product type for a SKU.
     */
    private List<String> mInAPPSkuIds = new ArrayList<>();
    private List<String> mSubsSkuIds = new ArrayList<>();
    /**
     * Taken for writing only in addFunction; the readers of these lists do not take it.
     */
    private ReadWriteLock mFeatureTypeLock = new ReentrantReadWriteLock();

    private String mCurrentSkuId; // 当前正在购买的商品Id
    private String mCurrentFunctionType; // 当前正在购买的商品的功能类型
    /**
     * Created with a count of one in init and counted down once the package scan finishes, so
     * isFunctionSupport can block until mBillingPackages is filled.
     */
    private CountDownLatch mCountDownLatch; // 等待交叉矩阵包列表查询完成
    /**
     * Packages to ask in cross-package lookups; stays null until the scan thread sets it, and a
     * null list makes the lookup ask no other package.
     */
    private List<String> mBillingPackages = null;

    private BillingDb mBillingDb;
    private final List<IBillingCallback> mBillingCallbacks = new ArrayList<>();
    private final List<IBillingUpdateListener> mBillingUpdateListeners = new ArrayList<>();
    private IPurchaseResponseListener mPurchaseResponseListener;
    /**
     * Cleared on the first processed query, so onFirstQueryResponse reaches callbacks only once
     * per instance.
     */
    private boolean isFirstQuery = true;
    private ReadWriteLock mCallbackLock = new ReentrantReadWriteLock();
    private ReadWriteLock mBillingUpdatelistenerLock = new ReentrantReadWriteLock();

    /**
     * Started once in the static block and shared by every instance; the periodic purchase query
     * runs on its looper.
     */
    private static final HandlerThread sHandlerThread = new HandlerThread("update_billing_thread");

    static {
        sHandlerThread.start();
    }

    /**
     * Delay between two periodic purchase queries: 6 hours, which is 21,600,000 ms.
     */
    private static final long TIME = TimeUnit.HOURS.toMillis(6);// 6 hours
    private final int TYPE_SUBSCRIPTION_SUPPORTED = 1; // 指示支持订阅
    private final int TYPE_SUBSCRIPTION_UNSUPPORTED = 2; // 指示不支持订阅
    private final int TYPE_SUBSCRIPTION_UNKNOWN = 0; // 指示要执行检查
    /**
     * Cached result of isSubscriptionSupported; it starts unknown and is filled from the live
     * check or from BillingDb.
     */
    private int mIsSubscriptionSupported = TYPE_SUBSCRIPTION_UNKNOWN;

    /**
     * The update handler binds to the static thread's looper, so periodic queries never run on the
     * main thread.
     */
    private BillingManagerImpl() {
        mUpdateHandle = new BillingUpdateHandle(sHandlerThread.getLooper());
        mApplicationContext = GlobalConfig.getInstance().getGlobalContext();
    }

    //region lifeCycle
    private boolean mStarted = false;
    private final BillingUpdateHandle mUpdateHandle;
    private static final int MSG_UPDATE = 1;

    /**
     * The guard flag makes repeated successful setups start the periodic loop only once;
     * stopAutoUpdate clears it so the loop can start again.
     */
    private void startAutoUpdate() {
        if (mStarted) {
            return;
        }
        mStarted = true;

        mUpdateHandle.startAuto();
    }

    /**
     * Drives the periodic refresh: each MSG_UPDATE runs queryPurchases and schedules the next one
     * TIME later.
     */
    private class BillingUpdateHandle extends Handler {

        private BillingUpdateHandle(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) return;

            // queryPurchases is called with no listener, so a periodic run only updates BillingDb
            // and, on the very first run, fires onFirstQueryResponse.
            if (msg.what == MSG_UPDATE) {
                queryPurchases(null);

                // Dropping any pending MSG_UPDATE before scheduling keeps at most one refresh
                // queued, even if startQuery was also called by hand.
                removeMessages(MSG_UPDATE);
                sendEmptyMessageDelayed(MSG_UPDATE, TIME);
            }
        }

        /**
         * The first query is sent at once rather than after TIME, so stored flags are refreshed
         * right after the first successful connection.
         */
        public void startAuto() {
            startQuery();
        }

        void startQuery() {
            Message m = new Message();
            m.what = MSG_UPDATE;
            sendMessage(m);
        }

        public void stopAuto() {
            removeMessages(MSG_UPDATE);
        }
    }

    /**
     * Removing the queued message ends the loop; a message already being handled still finishes
     * its query.
     */
    private void stopAutoUpdate() {
        if (!mStarted) return;
        mStarted = false;

        mUpdateHandle.stopAuto();
    }
    //endregion

    private String getBillingTypeById(String skuId) {
        // In-app ids are checked before subscription ids, so an id listed in both resolves to
        // "inapp"; an empty or unknown id gives null, which then goes on as the SKU type in later
        // detail queries.
        if (TextUtils.isEmpty(skuId)) {
            return null;
        }

        if (mInAPPSkuIds != null) {
            for (String inAPPSkuId : mInAPPSkuIds) {
                if (skuId.equals(inAPPSkuId)) {
                    return "inapp";
                }
            }
        }

        if (mSubsSkuIds != null) {
            for (String subsSkuId : mSubsSkuIds) {
                if (skuId.equals(subsSkuId)) {
                    return "subs";
                }
            }
        }

        Log.e(TAG, "商品Id配置错误");
        return null;
    }

    /**
     * Returns the bound functions of the first registered function whose type equals functionType,
     * or null when none matches; isFunctionSupport tries these when the type itself is not
     * unlocked.
     */
    private String[] getBindFunction(String functionType) {
        for (BillingFunction billingFunction : this.billingFunctions) {
            if (billingFunction.getFunctionType().equals(functionType)) {
                return billingFunction.getBindFunctions();
            }
        }
        return null;
    }

    private String[] getBindFunctions(String functionTypes) {
        for (BillingFunction billingFunction : this.billingFunctions) {
            if (billingFunction.getFunctionType().equals(functionTypes)) {
                return billingFunction.getBindFunctions();
            }
        }
        return null;
    }

    /**
     * True only when the latest setup reported 0.
     */
    private boolean isBillingCanUse() {
        return mBillingClientResponseCode == 0;
    }

    /**
     * 已连接时直接执行，否则重新连接成功后执行
     * @param runnable
     */
    private void executeServiceRequest(Runnable runnable) {
        // A ready client runs the request at once on the calling thread; otherwise callbacks get
        // onRetrySetUp and a reconnect is started, and the request runs only if that setup returns
        // 0, so on a failed setup it is dropped.
        if (mBillingClient != null && mBillingClient.isReady()) {
            runnable.run();
        } else {
            onRetrySetUp();
            startServiceConnection(runnable);
        }
    }

    private void startServiceConnection(final Runnable executeOnSuccess) {
        // The client is built lazily here only when init has not built one, with this class as the
        // purchase listener so onPurchasesUpdated receives flow results.
        if (mBillingClient == null) {
            BillingClient.Builder builder = BillingClient.newBuilder(mApplicationContext);
            builder.setListener(this);
            mBillingClient = builder.enablePendingPurchases().build();
        }

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int billingResponseCode = billingResult.getResponseCode();
                String responseString = "Setup finished. Response code: " + billingResponseCode;
                // On success the request runs before mBillingClientResponseCode is updated and
                // before onSetUpFinished reaches callbacks, so callbacks see the request already
                // started.
                if (billingResponseCode == 0 &&
                        executeOnSuccess != null) {
                    executeOnSuccess.run();
                }

                mBillingClientResponseCode = billingResponseCode;
                // isSubscriptionSupported is evaluated here, after the connection is up, so its
                // live check can give a definite answer that is then stored.
                onSetUpFinished(isSubscriptionSupported(), billingResponseCode);
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * 处理查询到的付费和订阅类信息
     * @param queryListener
     */
    private List<Purchase> onQueryPurchasesFinished(Purchase.PurchasesResult result, IQueryResponseListener queryListener) {

        // Without a client no filtering or database update happens and null is returned; otherwise
        // only purchases that pass isValidPurchase are kept and the same filtered list goes to the
        // database, the listener and the first-query callback.
        if (mBillingClient == null) {
            return null;
        }

        List<Purchase> list = new ArrayList<>();

        if (result != null) {
            List<Purchase> allPurchases = result.getPurchasesList();
            if (allPurchases != null) {
                for (Purchase purchase : allPurchases) {
                    if (BillingUtils.isValidPurchase(purchase, BASE_64_ENCODED_PUBLIC_KEY)) {
                        list.add(purchase);
                    }
                }
            }
        }

        // 更新程序中的数据信息
        updatePurchaseInfo(list);

        // 将查询的信息返回给注册的监听者
        if (queryListener != null) {
            // The listener gets the in-app result's response code, even when subscription
            // purchases were merged into the list.
            queryListener.onSkuListResponse(result.getResponseCode(), list);
        }

        // 首次进行数据查询后回调
        if (isFirstQuery) {
            isFirstQuery = false;
            onFirstQueryResponse(result.getResponseCode(), list);
        }
        return list;
    }

    /**
     * 更新SKU信息和功能状态
     * @param purchases
     * @param functionType
     */
    private void updateFunctionState(List<Purchase> purchases,
                                     BillingFunction functionType) {
        // For every SKU of the function, the bought flag is true when any purchase's SKU list
        // contains it, and the function is supported when at least one of its SKUs is bought; for
        // example SKUs [a, b] with only b purchased store a=false, b=true and the function as
        // supported.
        final String functionTypeValue = functionType.getFunctionType();
        List<String> skuIds = functionType.getSkuIds();
        // A null purchase list leaves stored flags untouched, while an empty list marks every SKU
        // unbought and the function unsupported.
        if (purchases == null || skuIds == null) {
            return;
        }

        boolean hasSUK = false; // 标识是否包含子SKU
        for (String skuId : skuIds) {
            boolean isNeededSku = false;

            for (Purchase purchase : purchases) {
                if (purchase.getSkus().contains(skuId)) {
                    isNeededSku = true;
                    hasSUK = true;
                    break;
                }
            }

            // 更新SKU购买信息
            mBillingDb.setSkuBought(skuId, isNeededSku);
        }

        // 更新包的功能
        mBillingDb.setFunctionSupport(functionTypeValue, hasSUK);
    }

    /**
     * Every registered function is recomputed from the same purchase list, so a SKU shared by two
     * functions gets the same bought flag in both.
     */
    private void updatePurchaseInfo(List<Purchase> purchases) {
        List<BillingFunction> funcs = billingFunctions;
        if (funcs == null) {
            return;
        }

        for (BillingFunction func : funcs) {
            updateFunctionState(purchases, func);
        }
    }

    /**
     * The local flag is checked first; only when it is false and cross-package mode is on are the
     * other packages asked, one by one, stopping at the first that reports support.
     */
    private boolean queryFunctionSupported(final String functionType) {
        boolean isSupported = mBillingDb.isFunctionSpport(functionType);
        if (needCrossMatrix) {
            if (!isSupported) {
                String[] functionTypes = { functionType };
                if (mBillingPackages != null) {
                    for (String pkg : mBillingPackages) {
                        // The app's own package is skipped because its answer is already the local
                        // flag read above.
                        if (pkg.equals(mApplicationContext.getPackageName())) {
                            continue;
                        }
                        //先content provider方式获取, 如果获取不到则再反射查询
                        Cursor cursor = null;
                        try{
                            // Each package is asked through a provider at its package name plus
                            // ".billing", with the function type as the single projected column; a
                            // thrown exception leaves the cursor null and leads to the fallback
                            // below.
                            cursor = mApplicationContext.getContentResolver().
                                    query(Uri.parse("content://" + pkg + ".billing"),
                                            functionTypes, null, null, null);
                        }catch(Exception e){
                            e.printStackTrace();
                        }

                        String way;
                        if(cursor != null){
                            // Each row overwrites isSupported, so with several rows the last one
                            // decides, and a non-"true" value reads as false; a cursor with no
                            // rows leaves the value from the previous package.
                            while (cursor.moveToNext()) {
                                isSupported = Boolean.valueOf(
                                        cursor.getString(
                                                cursor.getColumnIndex(
                                                        functionType)));
                            }

                            cursor.close();

                            way = "contentProvider";
                        }else{
                            // When no provider answers, BillingHelper is asked for the same
                            // package and function instead.
                            isSupported = BillingHelper.isFunctionSupported(
                                    mApplicationContext,
                                    pkg,
                                    functionType);
                            way = "反射";
                        }

                        String logStr = pkg + "包通过: "  + way + "查询，结果为" + isSupported;
                        if (isSupported) {
                            break;
                        }
                    }
                }
            }
        }
        return isSupported;
    }

    /**
     * The function is added once, judged by equals, but its SKU ids are appended on every call, so
     * repeated calls can leave duplicate ids in the type lists; lookups there only need one match.
     */
    @Override
    public BillingManager addFunction(BillingFunction function) {
        mFeatureTypeLock.writeLock().lock();
        if (!this.billingFunctions.contains(function)) {
            this.billingFunctions.add(function);
        }

        if (function.getInAppSkuIds() != null) {
            mInAPPSkuIds.addAll(function.getInAppSkuIds());
        }

        if (function.getSubsSkuIds() != null) {
            mSubsSkuIds.addAll(function.getSubsSkuIds());
        }
        mFeatureTypeLock.writeLock().unlock();

        return this;
    }

    @Override
    public BillingManager addProcessCallback(IBillingCallback callback) {
        // Duplicates are ignored; the write lock waits for any dispatch loop holding the read lock
        // to finish.
        mCallbackLock.writeLock().lock();
        if (!mBillingCallbacks.contains(callback)) {
            mBillingCallbacks.add(callback);
        }
        mCallbackLock.writeLock().unlock();
        return this;
    }

    @Override
    public void consumPurchases(final String purchaseToken, final IConsumeResponseListener listener) {
        // Consumption waits for a ready connection; when the reconnect fails the listener is never
        // called.
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                mBillingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(),
                        new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                                listener.onConsumeResponse(billingResult.getResponseCode(), outToken);
                            }
                        });
            }
        });
    }

    @Override
    public List<IBillingCallback> getProcessCallback() {
        mCallbackLock.readLock().lock();
        // Returns a copy, so callers can iterate it while callbacks are being added.
        List<IBillingCallback> ret = new ArrayList<>(mBillingCallbacks);
        mCallbackLock.readLock().unlock();

        return ret;
    }

    @Override
    public BillingManager init(String licenceKey) {
        // Cross-package checking is on by default.
        this.init(licenceKey, true);
        return this;
    }

    @Override
    public void initiatePurchaseFlow(
            final Activity activity, String skuId,
            IPurchaseResponseListener listener) {
        // The listener and the current SKU and type are kept in fields because the flow's result
        // comes back later through onPurchasesUpdated, which reads and then clears them.
        mPurchaseResponseListener = listener;

        String functionType = getBillingTypeById(skuId);
        mCurrentSkuId = skuId;
        mCurrentFunctionType = functionType;
        // No old SKU is passed, and a SKU not listed in any function goes on with a null type.
        initiatePurchaseFlow(
                activity, skuId,
                null,
                functionType);

        CallBackInfo info = new CallBackInfo();
        info.setSkuId(skuId);
        // Callbacks are told the flow started as soon as it is requested, before the SKU details
        // query has answered.
        startPurchaseFlow(info);
    }

    @Override
    public boolean isFunctionSupport(String functionType) {

        // Returns false without a context and, in cross-package mode, also when init has not yet
        // created the latch.
        if (mApplicationContext == null) {
            return false;
        }

        if (needCrossMatrix) {
            if (!queryBillingPkgFinished && mCountDownLatch == null) {
                return false;
            }
        }

        if (mBillingDb == null) {
            mBillingDb = new BillingDb(mApplicationContext);
        }

        // In cross-package mode this blocks the calling thread until the package scan ends; an
        // interrupt ends the wait early and the lookup goes on with whatever package list is set.
        if (needCrossMatrix) {
            if (!queryBillingPkgFinished) {

                try {
                    mCountDownLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        String[] supportedFeatures;
        boolean isSupported = queryFunctionSupported(functionType);
        // When the function itself is not unlocked, each bound function is tried in order and the
        // first supported one makes the result true.
        if (!isSupported && (supportedFeatures = getBindFunction(functionType)) != null) {
            for (final String feature : supportedFeatures) {
                isSupported = queryFunctionSupported(feature);
                if (isSupported) {
                    break;
                }
            }
        }
        return isSupported;
    }

    @Override
    public boolean isSkuBought(String... skuId) {
        // A null argument, or a database not yet created, gives false.
        if (skuId == null) {
            return false;
        }

        for (String id : skuId) {
            if (mBillingDb != null) {
                // Returns as soon as the database answers for an id.
                return mBillingDb.isSkuBought(id);

            }
        }
        return false;
    }

    @Override
    public boolean isSubscriptionSupported() {
        if (mBillingClient == null) {
            return false;
        }

        // A live answer of 0 marks subscriptions supported, and the two listed error codes mark
        // them unsupported; both are stored in BillingDb below.
        int responseCode = mBillingClient.isFeatureSupported("subscriptions").getResponseCode();
        if (responseCode == 0) {
            mIsSubscriptionSupported = TYPE_SUBSCRIPTION_SUPPORTED;
        } else if (responseCode == 3 || responseCode == -2) {
            Log.w(TAG, "areSubscriptionsSupported() got an error response: " + responseCode);

            mIsSubscriptionSupported = TYPE_SUBSCRIPTION_UNSUPPORTED;
        } else {
            // 结果不确定时使用已保存的状态
            if (mIsSubscriptionSupported == TYPE_SUBSCRIPTION_UNKNOWN) {
                mIsSubscriptionSupported = mBillingDb.getSubscriptionSupported();
                if (mIsSubscriptionSupported == TYPE_SUBSCRIPTION_UNKNOWN) {
                    mIsSubscriptionSupported = TYPE_SUBSCRIPTION_UNSUPPORTED;
                }
            }
            return mIsSubscriptionSupported == TYPE_SUBSCRIPTION_SUPPORTED;
        }

        mBillingDb.updateSubscriptionSupported(mIsSubscriptionSupported);
        return  mIsSubscriptionSupported == TYPE_SUBSCRIPTION_SUPPORTED;
    }

    @Override
    void onBeginSetUp() {
        // All dispatch methods below follow the same pattern: iterate under the read lock and skip
        // null entries, so registration waits until every callback has returned.
        mCallbackLock.readLock().lock();
        for (IBillingCallback callback : mBillingCallbacks) {
            if (callback == null) {
                continue;
            }

            callback.onBeginSetUp();
        }
        mCallbackLock.readLock().unlock();
    }

    @Override
    void onFirstQueryResponse(int responseCode, List<Purchase> purchaseList) {
        mCallbackLock.readLock().lock();
        for (IBillingCallback callback : mBillingCallbacks) {
            if (callback == null) {
                continue;
            }

            callback.onFirstQueryResponse(responseCode, purchaseList);
        }
        mCallbackLock.readLock().unlock();
    }

    @Override
    void onPurchaseFailure(CallBackInfo info) {
        mCallbackLock.readLock().lock();
        for (IBillingCallback callback : mBillingCallbacks) {
            if (callback == null) {
                continue;
            }

            callback.onPurchaseFailure(info);
        }

        mCallbackLock.readLock().unlock();
    }

    @Override
    void onPurchaseSuccess(CallBackInfo info) {
        mCallbackLock.readLock().lock();
        for (IBillingCallback callback : mBillingCallbacks) {
            if (callback == null) {
                continue;
            }

            callback.onPurchaseSuccess(info);
        }
        mCallbackLock.readLock().unlock();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Every result is tagged with the SKU and type saved by initiatePurchaseFlow, which are
        // null for purchases that arrive without a flow started here.
        int billingResponseCode = billingResult.getResponseCode();

        CallBackInfo callBackInfo = new CallBackInfo();
        callBackInfo.setSkuId(mCurrentSkuId);
        callBackInfo.setResponseCode(billingResponseCode);
        callBackInfo.setFunctionType(mCurrentFunctionType);

        if (billingResponseCode == 0) {
            List<Purchase> totalPurchases = new ArrayList<>();
            // A success code with no purchase list is reported to the listener as a failure, and
            // the method returns before the state reset at the end.
            if (purchases == null) {
                if (mPurchaseResponseListener != null) {
                    mPurchaseResponseListener.onFailure(billingResponseCode);
                }
                return;
            }

            for (Purchase purchase : purchases) {
                if (BillingUtils.isValidPurchase(purchase, BASE_64_ENCODED_PUBLIC_KEY)) {
                    totalPurchases.add(purchase);
                }
            }

            // Only a purchase that verifies counts as a success.
            if (!TextUtils.isEmpty(mCurrentSkuId) && !totalPurchases.isEmpty()) {
                onPurchaseSuccess(callBackInfo);
            }

            // 更新购买的信息
            updatePurchaseInfo(totalPurchases);

            if (mPurchaseResponseListener != null) {
                // The listener sees success only when a verified purchase remains, and its code is
                // then 0 either way.
                if (totalPurchases.isEmpty()) {
                    mPurchaseResponseListener.onFailure(billingResponseCode);
                } else {
                    mPurchaseResponseListener.onSuccess(billingResponseCode, totalPurchases);
                }
            }

        } else {
            String result = "onPurchasesUpdated() - failure - " + billingResponseCode;

            if (mPurchaseResponseListener != null) {
                mPurchaseResponseListener.onFailure(billingResponseCode);
            }

            // Failure callbacks fire only for a flow started through this class, while the
            // listener is told on every failure.
            if (!TextUtils.isEmpty(mCurrentSkuId)) {
                onPurchaseFailure(callBackInfo);
            }

        }

        // The listener and current SKU are single-use: clearing them means a later update without
        // a new flow reaches no old listener.
        mPurchaseResponseListener = null;
        mCurrentSkuId = null;
        mCurrentFunctionType = null;
    }

    @Override
    void onRetrySetUp() {
        mCallbackLock.readLock().lock();
        for (IBillingCallback callback : mBillingCallbacks) {
            if (callback == null) {
                continue;
            }

            callback.onRetrySetUp();
        }


        mCallbackLock.readLock().unlock();
    }

    @Override
    void onSetUpFinished(boolean isSub, int responseCode) {
        mCallbackLock.readLock().lock();
        for (IBillingCallback callback : mBillingCallbacks) {
            if (callback == null) {
                continue;
            }

            callback.onSetUpFinished(isSub, responseCode);
        }
        mCallbackLock.readLock().unlock();
    }

    @Override
    public void queryPurchaseHistoryAsync(final String skuType,
                                          final IPurchaseHistoryRespnseListener listener) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // History is queried for the given type as is, with no verification or database
                // update.
                mBillingClient.queryPurchaseHistoryAsync(skuType, new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> records) {
                        listener.onPurchaseHistoryResponse(billingResult.getResponseCode(), records);
                    }
                });
            }
        });
    }

    @Override
    public void queryPurchases(final IQueryResponseListener queryListener) {

        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                List<Purchase> filteredPurchases;

                // In-app purchases are always queried; subscriptions only when
                // isSubscriptionSupported says so and their own query returns 0.
                Purchase.PurchasesResult result = mBillingClient.queryPurchases("inapp");
                if (isSubscriptionSupported()) {
                    Purchase.PurchasesResult subscriptionResult = mBillingClient.queryPurchases("subs");

                    if (subscriptionResult.getResponseCode() == 0) {
                        // The subscription purchases are appended onto the list object the in-app
                        // result returned, so that when this is the result's own list,
                        // onQueryPurchasesFinished sees both types.
                        filteredPurchases = result.getPurchasesList();

                        if (filteredPurchases != null && subscriptionResult.getPurchasesList() != null) {
                            filteredPurchases.addAll(subscriptionResult.getPurchasesList());
                        }
                    }
                }

                onQueryPurchasesFinished(result, queryListener);
            }
        });

    }

    @Override
    public void querySkuDetailsAsync(final String skuId, final ISkuDetailsResponseListener listener) {
        List<String> skuList = new ArrayList<> ();
        skuList.add(skuId);
        // The type comes from the registered SKU lists and is null for an unregistered id.
        querySkuDetailsAsync(getBillingTypeById(skuId), skuList, listener);
    }

    @Override
    public void querySkuDetailsAsync(final String itemType,
                                     final List<String> skuList, final ISkuDetailsResponseListener listener) {

        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // The given type and list go to the library unchanged, and the listener gets only
                // the response code and details list.
                SkuDetailsParams.Builder params =
                        SkuDetailsParams.newBuilder();
                params.setSkusList(skuList);
                params.setType(itemType);
                mBillingClient.querySkuDetailsAsync(params.build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult,
                                                             List<SkuDetails> skuDetailsList) {

                                listener.onSkuDetailsResponse(billingResult.getResponseCode(), skuDetailsList);
                            }
                        });

            }
        });

    }

    @Override
    public void registerBillingUpdatesListener(IBillingUpdateListener listener) {
        // Update listeners are kept without duplicates under their own lock, separate from the
        // process callbacks.
        mBillingUpdatelistenerLock.writeLock().lock();
        if (!mBillingUpdateListeners.contains(listener)) {
            this.mBillingUpdateListeners.add(listener);
        }
        mBillingUpdatelistenerLock.writeLock().unlock();
    }

    @Override
    void startPurchaseFlow(CallBackInfo info) {
        mCallbackLock.readLock().lock();
        for (IBillingCallback callback : mBillingCallbacks) {
            if (callback == null) {
                continue;
            }

            callback.startPurchaseFlow(info);
        }
        mCallbackLock.readLock().unlock();
    }

    @Override
    public void unregisterBillingUpdatesListener(IBillingUpdateListener listener) {
        mBillingUpdatelistenerLock.writeLock().lock();
        if (this.mBillingUpdateListeners.contains(listener)) {
            this.mBillingUpdateListeners.remove(listener);
        }
        mBillingUpdatelistenerLock.writeLock().unlock();
    }

    @Override
    public BillingManager init(String licenceKey, boolean needCrossPck) {
        // Each call replaces the key, mode, client, database and latch, so init is meant to run
        // before any query or support check.
        BASE_64_ENCODED_PUBLIC_KEY = licenceKey;
        needCrossMatrix = needCrossPck;

        BillingClient.Builder builder = BillingClient.newBuilder(mApplicationContext);
        builder.setListener(this);
        mBillingClient = builder.enablePendingPurchases().build();

        mBillingDb = new BillingDb(mApplicationContext);

        // 同步信号量
        mCountDownLatch = new CountDownLatch(1);

        // 回调开始设置方法
        onBeginSetUp();

        // 启动计划更新
        // start connect service, and start query Purchase after it is finished
        startServiceConnection(new Runnable() {
            // startAutoUpdate runs only after a setup that returns 0; a failed first setup leaves
            // the periodic refresh off until a later successful reconnect made with this same
            // runnable.
            @Override
            public void run() {
                startAutoUpdate();
            }
        });

        // Without cross-package mode the latch is never counted down, which is fine because
        // isFunctionSupport awaits it only in that mode.
        if (needCrossPck) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mBillingPackages = BillingUtils.getBillingPackages(mApplicationContext);
                    // The latch is released before the flag is set; a waiter released by the latch
                    // proceeds even while the flag still reads false.
                    mCountDownLatch.countDown();
                    queryBillingPkgFinished = true;
                }
            }).start();
        }

        return this;
    }

    /**
     * The flow starts from the SKU's details; a SKU the store does not know ends as
     * ITEM_UNAVAILABLE. oldSkus is not used: the flow replaces an old subscription by its purchase
     * token, and no caller has one.
     */
    public void initiatePurchaseFlow(final Activity activity, final String skuId, final String oldSkus, final String billingType) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // Details are asked for this one SKU, and the first returned entry feeds the flow.
                SkuDetailsParams.Builder details = SkuDetailsParams.newBuilder();
                details.setSkusList(java.util.Collections.singletonList(skuId));
                details.setType(billingType);
                mBillingClient.querySkuDetailsAsync(details.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                            // Missing details end the flow through onPurchasesUpdated with no
                            // purchases: a failing code is passed on as is, while a success code
                            // with an empty list is replaced by code 4, so callbacks always see a
                            // failure.
                            onPurchasesUpdated(billingResult.getResponseCode() != 0 ? billingResult
                                    : BillingResult.newBuilder().setResponseCode(4).build(), null);
                            return;
                        }
                        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                        builder.setSkuDetails(skuDetailsList.get(0));
                        BillingFlowParams params = builder.build();
                        // The result of launching the flow is not checked here; the outcome
                        // arrives later through onPurchasesUpdated.
                        mBillingClient.launchBillingFlow(activity, params);
                    }
                });
            }
        });
    }

    @Override
    protected boolean isFunctionSupport(Context context, String functionType) {
        // Only the local BillingDb flag is read here, with no wait for the package scan and no
        // cross-package or bound-function lookup; the database is created from the given context
        // when init has not made one.
        if (mBillingDb == null) {
            mBillingDb = new BillingDb(context);
        }

        return mBillingDb.isFunctionSpport(functionType);
    }
}
