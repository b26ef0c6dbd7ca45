/*
 * Runs a parallel load that hands the first ad to arrive to the caller at once and swaps better
 * ones in later. The caller gets a type-specific delegate (native, banner or multi) whose
 * getAdView always returns one RelativeLayout container. Each later ad with a lower priority
 * replaces the content of that container and the delegate's backing ad, and the displaced ad is
 * recycled. Failures advance nextPriority, the lowest priority not yet failed, and isFinished
 * turns true when the shown ad's priority reaches it. A combined failure is reported only if every
 * adapter fails before any ad loads.
 */
package com.dorroto.sdk.amberadsdk.ad.adapter.parallel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dorroto.sdk.amberadsdk.ad.config.BannerAdConfig;
import com.dorroto.sdk.amberadsdk.ad.config.MultiAdConfig;
import com.dorroto.sdk.amberadsdk.ad.config.NativeAdConfig;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdLoadProcessStrategy;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.core.IBannerAd;
import com.dorroto.sdk.amberadsdk.ad.core.INativeAd;
import com.dorroto.sdk.amberadsdk.ad.core.extra.IViewAd;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.analytics.impression.AmberImpressionInterface;
import com.dorroto.sdk.amberadsdk.analytics.impression.AmberImpressionTracker;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAd;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdImpl;
import com.dorroto.sdk.amberadsdk.business.AdResourceRecycleManager;
import com.dorroto.sdk.amberadsdk.common.AdPlatformNameGetter;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAd;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAd;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAdImpl;
import com.dorroto.sdk.amberadsdk.natived.base.BaseNativeAd;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberNativeViewHolder;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Description: 并行加载，更优结果到达时替换容器中展示的广告
 */
class ParallelReplaceLoadListenerImpl implements IAdLoadProcessStrategy<IAdController, IViewAd>, IParallelAdResult {

    /**
     * Taken by onAdLoaded and by both steps of onAdLoadFailed.
     */
    private final ReentrantLock lock = new ReentrantLock();

    private final List<String> failMessages = new ArrayList<>();

    private final int adapterCount;
    private final IParallelCallback callback;
    /**
     * Set by the first onAdLoaded of any kind or by the all-failed report. After that no success
     * or failure callback is sent, though better ads still replace the shown one.
     */
    private boolean finished = false;

    /**
     * Lowest priority loaded so far; starting at Integer.MAX_VALUE makes the first arrival win.
     */
    private volatile int bestPriority = Integer.MAX_VALUE;
    private volatile int failCount = 0;
    private final Set<Integer> failedPriorities = new HashSet<>();
    private int nextPriority = 0;
    /**
     * The one object given to the callback for every success and show event; it stays null when
     * type is not 1, 2 or 5.
     */
    private IAd delegate;
    /**
     * Backs isFinished; it is set once the shown ad's priority equals nextPriority, so no lower
     * priority is still pending.
     */
    private boolean resultReady;
    /**
     * The ad whose view sits in the container; it is recycled when a better ad replaces it.
     */
    private IAd currentAd;
    /**
     * Created once, so the view the caller got from the delegate stays the same across
     * replacements.
     */
    private final ViewGroup container;
    private boolean impressionRecorded;

    public ParallelReplaceLoadListenerImpl(Context context, int loadMode, int type,String appName,String appId, int maxAdCount,
        int adapterCount,IParallelCallback callback) {
        this.adapterCount = adapterCount;
        this.callback = callback;
        container = new RelativeLayout(context);
        // Type 1 gives a native delegate, 2 a banner delegate and 5 a multi delegate; only the
        // last two use maxAdCount.
        switch (type) {
            case 1:
                delegate = new NativeAdDelegate(context, loadMode, appName,appId, this);
                break;
            case 2:
                delegate = new BannerAdDelegate(context, loadMode,appName,appId, maxAdCount, this);
                break;
            case 5:
                delegate = new MultiAdDelegate(context,loadMode,appName,appId,maxAdCount,this);
                break;
            default:
                break;
        }
    }
    @Override
    public void onAdLoadFailed(IAdController controller, AdError error) {
        // This bookkeeping runs before the finished check, so a failure after the first delivery
        // can still mark the shown ad as final. Example: priority 1 is shown, then 0 fails;
        // nextPriority becomes 1 and resultReady is set. It holds the lock that onAdLoaded holds.
        lock.lock();
        try {
            failedPriorities.add(controller.getPriority());
            while (failedPriorities.contains(nextPriority)) {
                nextPriority++;
            }
            if (bestPriority == nextPriority) {
                resultReady = true;
            }
        } finally {
            lock.unlock();
        }

        if (finished) {
            return;
        }

        // Any load sets finished, so this step counts failures only while nothing has loaded. If
        // all three of three adapters fail, the error message is their messages joined as "a#b#c".
        lock.lock();
        try {
            failCount++;
            failMessages.add(error.getErrorMessage());
            if (failCount == adapterCount) {
                if (callback != null) {
                    callback.onAdLoadFailure(controller, AdError.fromMessage(TextUtils.join("#", failMessages)));
                }
                finished = true;
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean isFinished() {
        return resultReady;
    }

    public View getContainer() {
        return container;
    }
    @Override
    public void onAdLoaded(IAdController controller, IViewAd ad) {
        lock.lock();
        try {
            // Only a strictly better priority replaces the shown ad; arrivals with an equal or
            // worse priority are recycled below.
            if (controller.getPriority() < bestPriority) {
                bestPriority = controller.getPriority();
                // Example: when priority 0 loads first, the result is final at once, because
                // nextPriority starts at 0.
                if (bestPriority == nextPriority) {
                    resultReady = true;
                }

                // The same delegate instance is updated, so the object the caller already holds
                // now reads from the new ad.
                if (delegate instanceof NativeAdDelegate) {
                    ((NativeAdDelegate) delegate).setNativeAd(ad);
                } else if (delegate instanceof BannerAdDelegate) {
                    ((BannerAdDelegate) delegate).setBannerAd(ad);
                } else if (delegate instanceof MultiAdDelegate){
                    ((MultiAdDelegate) delegate).setLoadedAd(ad);
                }

                // The success callback and impression tracking happen only for the first shown ad;
                // later replacements change the container without any callback.
                if (!finished && callback != null) {
                    callback.onAdLoadSuccess(controller, delegate);
                    //增加展示统计
                    trackImpression(controller, container);
                }

                container.removeAllViews();
                // The ad builds its own view with no container given; if that view is null, the
                // container is left empty.
                View view = ad.getAdView(null);
                if (view != null) {
                    // Full width, the view's own height, centred in the container.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    container.addView(view, params);
                }

                //销毁掉之前的ad
                AdResourceRecycleManager.getInstance().recycle(currentAd, 1);
                // Kept so that the next better ad can hand this one to recycling.
                currentAd = ad;
            }else{
                //低于当前最优级，直接回收
                AdResourceRecycleManager.getInstance().recycle(ad, 1);
            }
            // Set even when the arrival was recycled, so any load ends failure reporting.
            finished = true;
        } finally {
            lock.unlock();
        }
    }
    /**
     * Watches the container for the caller's first ad. When the tracker calls recordImpression, it
     * sends onAdShow with the delegate and stops watching. The thresholds returned are 50 for the
     * minimum percentage viewed and 1000 for the minimum time viewed.
     */
    private void trackImpression(final IAdController controller, final View view) {
        final AmberImpressionTracker tracker = new AmberImpressionTracker(view.getContext());
        tracker.addView(view,new AmberImpressionInterface() {
            @Override
            public boolean isImpressionRecorded() {
                return impressionRecorded;
            }
            @Override
            public void recordImpression(View v) {
                if (callback!=null){
                    callback.onAdShow(controller,delegate);
                }
                // Removing the view after the first record keeps onAdShow to one call for this
                // tracker.
                tracker.removeView(v);
            }
            @Override
            public void setImpressionRecorded() {
                impressionRecorded = true;
            }
            @Override
            public int getImpressionMinPercentageViewed() {
                //noinspection MagicNumber
                return 50;
            }
            @Override
            public int getImpressionMinTimeViewed() {
                //noinspection MagicNumber
                return 1000;
            }
        });
    }
    private static class NativeAdDelegate extends AmberNativeAdImpl {

        private ParallelReplaceLoadListenerImpl owner;

        private INativeAd nativeAd;

        public NativeAdDelegate(Context ctx,int loadMode,String appName,String appId, ParallelReplaceLoadListenerImpl owner) {

            super(ctx,NativeAdConfig.newBuilder()
                .setAdIndex(-1)
                .setLoadMethod(loadMode)
                .setAdType(1)
                .setPlatformType(0)
                .setAppName(appName)
                .setAppId(appId)
                .setUnitId("")
                .setPlacementId("")
                .build());
            this.owner = owner;
        }

        /**
         * ad must be an INativeAd, and when non-null an AmberNativeAdImpl, or the casts throw
         * ClassCastException. nativeAdData and uniqueId are always copied; display fields are
         * copied only for a BaseNativeAd.
         */
        void setNativeAd(IViewAd ad) {
            nativeAd = (INativeAd) ad;
            if (nativeAd != null) {
                // 后续的所有后台交互，均仅使用最优选广告
                nativeAdData = ((AmberNativeAdImpl) nativeAd).getNativeAdData();
                setUniqueId(nativeAd.getUniqueId());
            }
            if (ad instanceof BaseNativeAd) {
                // 复制最优广告的内容
                setRating(((AmberNativeAdImpl)nativeAd).getRating());
                setCallToAction(((AmberNativeAdImpl)nativeAd).getCallToAction());
                setAdChoicesUrl(((AmberNativeAdImpl)nativeAd).getAdChoicesUrl());
                setIconUrl(((AmberNativeAdImpl)nativeAd).getIconUrl());
                setTitle(((AmberNativeAdImpl)nativeAd).getTitle());
                setDescription(((AmberNativeAdImpl)nativeAd).getDescription());
                setMainImageUrl(((AmberNativeAdImpl)nativeAd).getMainImageUrl());
                setClickListener(((AmberNativeAdImpl)nativeAd).getClickListener());
            }
        }

        @Override
        protected View createAdView(ViewGroup container) {
            return null;
        }

        @Override
        protected void renderAdView(View nativeView) {

        }

        @Override
        protected void prepareClickableViews(View nativeView, List<View> mutableList) {

        }

        @Override
        protected AmberNativeViewHolder createViewHolder(View nativeView) {
            return null;
        }

        @Override
        public void setViewBinder(AmberViewBinder bindings) {

        }


        /**
         * Until an ad is set, these getters return fixed defaults: empty strings, platform 0 and
         * priority -1.
         */
        @Override
        public String getAdUnitId() {
            if (nativeAd == null) {
                return "";
            }
            return nativeAd.getAdUnitId();
        }

        @Override
        public int getAdPlatformId() {
            if (nativeAd == null) {
                return 0;
            }
            return nativeAd.getAdPlatformId();
        }

        /**
         * Returns the shared container whatever container is passed, so a replacement shows
         * without the caller taking a new view.
         */
        @Override
        public View getAdView(ViewGroup container) {
            return owner.getContainer();
        }

        @Override
        public String getPlacementName() {
            if (nativeAd == null) {
                return "";
            }
            return nativeAd.getPlacementName();
        }

        @Override
        public int getAdPriority() {
            if (nativeAd == null) {
                return -1;
            }
            return nativeAd.getAdPriority();
        }

        /**
         * Destroys only the current backing ad; displaced ads were already recycled in onAdLoaded.
         */
        @Override
        protected void onDestroy() {
            if (nativeAd != null) {
                nativeAd.destroy();
            }
            finishDestroy();
        }

    }

    /**
     * Banner counterpart of NativeAdDelegate. Its config also carries maxCount, and setBannerAd
     * copies only the banner data and uniqueId.
     */
    private static class BannerAdDelegate extends AmberBannerAdImpl {

        private ParallelReplaceLoadListenerImpl owner;

        private IBannerAd bannerAd;

        public BannerAdDelegate(Context ctx,int loadMode,String appName,String appId, int maxCount, ParallelReplaceLoadListenerImpl owner) {
            super(ctx, BannerAdConfig.newBuilder()
                    .setAdIndex(-1)
                    .setLoadMethod(loadMode)
                    .setAdType(2)
                    .setPlatformType(0)
                    .setAppName(appName)
                    .setAppId(appId)
                    .setUnitId("")
                    .setPlacementId("")
                    .setMaxCount(maxCount)
                    .build());
            this.owner = owner;
        }

        /**
         * ad must be an IBannerAd, and when non-null an AmberBannerAdImpl, or the casts throw
         * ClassCastException.
         */
        void setBannerAd(IViewAd ad) {
            bannerAd = (IBannerAd) ad;
            if (bannerAd != null) {
                // 后续的所有后台交互，均仅使用最优选广告
                bannerAdData = ((AmberBannerAdImpl) bannerAd).getBannerAdData();
                setUniqueId(bannerAd.getUniqueId());
            }
        }

        @Override
        public String getAdUnitId() {
            if (bannerAd == null) {
                return "";
            }
            return bannerAd.getAdUnitId();
        }

        @Override
        public int getAdPlatformId() {
            if (bannerAd == null) {
                return 0;
            }
            return bannerAd.getAdPlatformId();
        }

        @Override
        public View getAdView(ViewGroup container) {
            return owner.getContainer();
        }

        @Override
        public String getPlacementName() {
            if (bannerAd == null) {
                return "";
            }
            return bannerAd.getPlacementName();
        }

        @Override
        public int getAdPriority() {
            if (bannerAd == null) {
                return -1;
            }
            return bannerAd.getAdPriority();
        }

        /**
         * Follows the native delegate's order: the backing ad is destroyed first, then
         * finishDestroy runs.
         */
        @Override
        protected void onDestroy() {
            if (bannerAd != null) {
                bannerAd.destroy();
            }
            finishDestroy();
        }

    }

    /**
     * Multi-type counterpart. Rather than copying data, it forwards every getter to loadedAd, the
     * current AmberMultiNativeAd, and returns defaults while none is set.
     */
    private static class MultiAdDelegate extends AmberMultiNativeAd {

        private ParallelReplaceLoadListenerImpl owner;

        private AmberMultiNativeAd loadedAd;

        public MultiAdDelegate(Context ctx, int loadMode, String appName, String appId, int maxCount, ParallelReplaceLoadListenerImpl owner) {
            super(ctx,MultiAdConfig.newBuilder()
                    .setAdIndex(-1)
                    .setLoadMethod(loadMode)
                    .setAdType(5)
                    .setPlatformType(0)
                    .setAppName(appName)
                    .setAppId(appId)
                    .setUnitId("")
                    .setPlacementId("")
                    .setMaxAdCount(maxCount)
                    .build());
            this.owner = owner;
        }
        /**
         * These getters follow loadedAd's own has-flags, as do this delegate's hasBannerAd,
         * hasInterstitialAd and hasNativeAd.
         */
        @Override
        public AmberBannerAd getBannerAd() {
            if (loadedAd!=null&&loadedAd.hasBannerAd()){
                return loadedAd.getBannerAd();
            }
            return null;
        }
        @Override
        public AmberInterstitialAd getInterstitialAd() {
            if (loadedAd!=null&&loadedAd.hasInterstitialAd()){
                return loadedAd.getInterstitialAd();
            }
            return null;
        }
        @Override
        public AmberNativeAd getNativeAd() {
            if (loadedAd!=null&&loadedAd.hasNativeAd()){
                return loadedAd.getNativeAd();
            }
            return null;
        }
        /**
         * Forwards to the loaded ad, so the current ad changes when a better one replaces it.
         */
        @Override
        public IAd getCurrentAd() {
            if (loadedAd !=null){
                return loadedAd.getCurrentAd();
            }
            return null;
        }
        /**
         * ad must be an AmberMultiNativeAd or the cast throws. Only the uniqueId is copied;
         * everything else is read live through the getters.
         */
        void setLoadedAd(IViewAd ad) {
            loadedAd = (AmberMultiNativeAd) ad;
            if (loadedAd != null) {
                // 后续的所有后台交互，均仅使用最优选广告
                setUniqueId(loadedAd.getUniqueId());
            }
        }

        @Override
        public String getAdUnitId() {
            if (loadedAd == null) {
                return "";
            }
            return loadedAd.getAdUnitId();
        }
        @Override
        public String getAdPlatformName() {
            // With no ad yet, the name is whatever AdPlatformNameGetter gives for platform id 0,
            // matching the default of getAdPlatformId.
            if (loadedAd == null) {
                return AdPlatformNameGetter.getPlatformName(0);
            }
            return loadedAd.getAdPlatformName();
        }
        @Override
        public int getAdPlatformId() {
            if (loadedAd == null) {
                return 0;
            }
            return loadedAd.getAdPlatformId();
        }
        @Override
        public View getAdView(ViewGroup container) {
            return owner.getContainer();
        }
        @Override
        public String getPlacementName() {
            if (loadedAd == null) {
                return "";
            }
            return loadedAd.getPlacementName();
        }
        @Override
        public int getAdPriority() {
            if (loadedAd == null) {
                return -1;
            }
            return loadedAd.getAdPriority();
        }
        /**
         * Destroys the current loaded ad before finishDestroy; earlier ones were recycled when
         * they were replaced.
         */
        @Override
        protected void onDestroy() {
            if (loadedAd != null) {
                loadedAd.destroy();
            }
            finishDestroy();
        }

        /**
         * false until an ad has been set.
         */
        @Override
        public boolean hasBannerAd() {
            return loadedAd != null && loadedAd.hasBannerAd();
        }

        @Override
        public boolean hasInterstitialAd() {
            return loadedAd != null && loadedAd.hasInterstitialAd();
        }

        @Override
        public boolean hasNativeAd() {
            return loadedAd != null && loadedAd.hasNativeAd();
        }
    }
}
