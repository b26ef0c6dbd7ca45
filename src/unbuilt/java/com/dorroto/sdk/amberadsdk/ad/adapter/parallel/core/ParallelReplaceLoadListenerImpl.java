/*
 * Shows the best ad from several parallel loaders inside one RelativeLayout, and keeps swapping in
 * better-ranked ads after the first has been reported. A delegate ad of the requested kind wraps
 * the shown ad and returns the shared container as its view, so the caller keeps one ad object and
 * one view. The first loaded ad triggers onAdLoadSuccess and impression tracking; later ads with a
 * lower priority number replace the view and rebind the delegate, and worse ones are recycled.
 * Failure is reported only when every loader fails before any ad loads.
 */
package com.dorroto.sdk.amberadsdk.ad.adapter.parallel.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.controller.OnAdLoadListener;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.core.IBannerAd;
import com.dorroto.sdk.amberadsdk.ad.core.INativeAd;
import com.dorroto.sdk.amberadsdk.ad.core.extra.IViewAd;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.analytics.AdEventAnalyticsAdapter;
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
import com.dorroto.sdk.amberadsdk.natived.helper.AmberNativeViewHolder;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

class ParallelReplaceLoadListenerImpl implements OnAdLoadListener<IAdController, IViewAd> {

    private final ReentrantLock lock = new ReentrantLock();

    private final ViewGroup container;
    /**
     * Shared by the impression tracker callbacks; once set, the tracker treats the impression as
     * recorded.
     */
    private boolean impressionRecorded;

    private final List<String> errors = new ArrayList<>();
    private boolean finished = false;
    /**
     * Priority number of the ad now shown; lower wins, and the first load always beats the initial
     * Integer.MAX_VALUE.
     */
    private volatile int bestPriority = Integer.MAX_VALUE;
    private volatile int failureCount = 0;
    private final int adapterCount;

    private final IParallelCallback callback;
    /**
     * Wrapper handed to the callback; it is built once by the type switch and stays null for any
     * type other than 1, 2 or 5.
     */
    private IAd delegate;

    private IAd shownAd;//展示的广告，用于释放资源

    public ParallelReplaceLoadListenerImpl(Context context, int cacheScheme, int type,
                                           String adId, String placementId, int layoutType,
                                           int adapterCount, IParallelCallback callback) {

        this.adapterCount = adapterCount;
        this.callback = callback;

        // Single container returned by every delegate's getAdView; its child is replaced each time
        // a better ad arrives.
        container = new RelativeLayout(context);

        // 1: native, 2: banner, 5: multi native
        switch (type) {
            case 1:
                this.delegate = new NativeAdDelegate(context, cacheScheme, adId, placementId, this);
                break;
            case 2:
                this.delegate = new BannerAdDelegate(context, cacheScheme, adId, placementId, layoutType, this);
                break;
            case 5:
                this.delegate = new MultiAdDelegate(context, cacheScheme, adId, placementId, layoutType, this);
                break;
        }
    }

    public View getView() {
        return container;
    }

    @Override
    public void onAdLoaded(IAdController controller, IViewAd ad) {
        lock.lock();
        try {
            // Example: loaders finish with priority 2 first, then 0; the ad from 2 is shown and
            // reported, then the ad from 0 replaces it in the container without a second success
            // callback.
            if (controller.getPriority() < bestPriority) {
                bestPriority = controller.getPriority();

                // Rebinding comes first, so the delegate already reports the new ad's platform,
                // placement and priority when the callback or any later query reads it.
                if (delegate instanceof NativeAdDelegate) {
                    ((NativeAdDelegate) delegate).bindAd(ad);
                } else if (delegate instanceof BannerAdDelegate) {
                    ((BannerAdDelegate) delegate).bindAd(ad);
                } else if (delegate instanceof MultiAdDelegate){
                    ((MultiAdDelegate)delegate).bindAd(ad);
                }

                // Only the first shown ad reaches the callback and starts impression tracking,
                // since finished is set at the end of every load.
                if (!finished && callback != null) {
                    callback.onAdLoadSuccess(controller, delegate);
                    trackImpression(controller, container);
                }
                // Clears the previous view and centers the new one at full width, then recycles
                // the ad shown before only after its view has been detached.
                container.removeAllViews();
                View v = ad.getAdView(null);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                container.addView(v,params);
                AdResourceRecycleManager.getInstance().recycle(shownAd, 1);
                shownAd = ad;
            } else {//只会展示最高优先级的广告，等级低的不会展示
                AdResourceRecycleManager.getInstance().recycle(ad, 1);//广告没有展示，随之将资源释放
            }
            // Set on every load, including a recycled worse one, which stops later failures from
            // producing an error callback.
            finished = true;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void onAdLoadFailed(IAdController controller, AdError error) {
        // Checked before taking the lock; once any ad has loaded, failures are no longer counted.
        if (finished) {
            return;
        }

        lock.lock();
        try {
            failureCount++;

            errors.add(error.getErrorMessage());
            // All loaders failed without a single ad: the messages are joined with # into one
            // error, reported with the last failing controller.
            if (failureCount == adapterCount) {
                //通知最后一个的错误
                if (callback != null) {
                    callback.onAdLoadFailure(controller, AdError.create(TextUtils.join("#", errors)));
                }
                finished = true;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Registers the container with a new AmberImpressionTracker; once the tracker decides the view
     * was seen, onAdShow fires with the delegate and the view is removed from the tracker, so
     * tracking stops after that report.
     */
    private void trackImpression(IAdController controller, View view) {

        final AmberImpressionTracker tracker = new AmberImpressionTracker(view.getContext());
        tracker.addView(view, new AmberImpressionInterface() {
            @Override
            public boolean isImpressionRecorded() {
                return impressionRecorded;
            }

            @Override
            public int getImpressionMinPercentageViewed() {
                // Thresholds given to the tracker: 50 percent of the view visible, and a minimum
                // viewed time of 1000.
                return 50;
            }

            @Override
            public int getImpressionMinTimeViewed() {
                return 1000;
            }

            @Override
            public void recordImpression(View view) {
                if (callback != null) {
                    callback.onAdShow(controller, delegate);
                }
                tracker.removeView(view);
            }

            @Override
            public void setImpressionRecorded() {
                impressionRecorded = true;
            }
        });
    }

    /**
     * Multi native wrapper: its getters forward to the bound inner ad and fall back to 0, an empty
     * string or -1 before any ad is bound.
     */
    private static class MultiAdDelegate extends AmberMultiNativeAd {
        private ParallelReplaceLoadListenerImpl owner;
        private AmberMultiNativeAd ad;

        public MultiAdDelegate(Context context, int cacheScheme, String adId, String pn, int layoutType, ParallelReplaceLoadListenerImpl owner) {
            super(context, -1, cacheScheme,  0, adId, pn, "", "",layoutType);
            this.owner = owner;
        }

        void bindAd(IViewAd ad) {
            // The loaded ad must be an AmberMultiNativeAd or this cast throws; the same rule holds
            // for the native and banner delegates.
            this.ad = (AmberMultiNativeAd) ad;
            if (ad != null) {
                setAdInfo(this.ad.getAdInfo());
            }
        }

        @Override
        public int getAdPlatformId() {
            return ad == null ? 0 : ad.getAdPlatformId();
        }

        @Override
        public String getSdkPlacementId() {
            return ad == null ? "" : ad.getSdkPlacementId();
        }

        @Override
        public String getAdPlatformName() {
            return ad == null ? AdPlatformNameGetter.getPlatformName(0) : ad.getAdPlatformName();
        }

        @Override
        public String getSdkAppId() {
            return ad == null ? "" : ad.getSdkAppId();
        }

        @Override
        public int getPriority() {
            return ad == null ? -1 : ad.getPriority();
        }

        /**
         * Destroys the currently bound inner ad, then runs the base cleanup.
         */
        @Override
        protected void onDestroy() {
            if (ad != null) {
                ad.destroy();
            }
            afterDestroy();
        }

        @Override
        public View getAdView(ViewGroup container) {
            return owner.getView();
        }

        /**
         * The has methods always return false, while the getters below still return the inner ad's
         * part when it has one.
         */
        @Override
        public boolean hasBannerAd() {
            return false;
        }

        @Override
        public AmberBannerAd getBannerAd() {
            return ad != null && ad.hasBannerAd()
                    ? ad.getBannerAd() : null;
        }

        @Override
        public boolean hasInterstitialAd() {
            return false;
        }

        @Override
        public AmberInterstitialAd getInterstitialAd() {
            return ad != null && ad.hasInterstitialAd()
                    ? ad.getInterstitialAd() : null;
        }

        @Override
        public boolean hasNativeAd() {
            return false;
        }

        @Override
        public AmberNativeAd getNativeAd() {
            return ad != null && ad.hasNativeAd()
                    ? ad.getNativeAd() : null;
        }

        @Override
        public IAd getInnerAd() {
            return ad != null ? ad.getInnerAd() : null;
        }
    }

    /**
     * Native wrapper around the shown native ad; it draws nothing itself, since getAdView returns
     * the shared container and view inflation, binding and preparation are no-ops.
     */
    private static class NativeAdDelegate extends AmberNativeAdImpl {
        private ParallelReplaceLoadListenerImpl owner;
        private INativeAd nativeAd;

        public NativeAdDelegate(Context context, int cacheScheme, String adId, String placementId, ParallelReplaceLoadListenerImpl owner) {
            super(context, -1, cacheScheme,  0, adId, placementId, "",  "",null, null, new WeakReference<Context>(context));
            this.owner = owner;
        }

        void bindAd(IViewAd ad) {
            nativeAd = (INativeAd) ad;
            if (nativeAd != null) {
                // nativeAd is assigned first, so getPriority, getAdPlatformId and
                // getSdkPlacementId here read the new ad's values; each bind builds a fresh
                // analytics adapter.
                analyticsAdapter = new AdEventAnalyticsAdapter(getPriority(), adIndex, getAdPlatformId(), appId, unitId, getSdkPlacementId(), 1, loadMethod, nativeViewType);
                setAdInfo(this.nativeAd.getAdInfo());
            }
        }

        @Override
        protected View inflateView(ViewGroup group) {
            return null;
        }

        @Override
        public int getAdPlatformId() {
            return nativeAd == null ? 0 : nativeAd.getAdPlatformId();
        }

        @Override
        public String getSdkPlacementId() {
            return nativeAd == null ? "" : nativeAd.getSdkPlacementId();
        }

        @Override
        public String getSdkAppId() {
            return nativeAd == null ? "" : nativeAd.getSdkAppId();
        }

        @Override
        public int getPriority() {
            return nativeAd == null ? -1 : nativeAd.getPriority();
        }

        /**
         * Destroying the wrapper destroys only the bound native ad; ads shown earlier were already
         * recycled by the owner when they were replaced.
         */
        @Override
        protected void onDestroy() {
            if (nativeAd != null) {
                nativeAd.destroy();
            }
            afterDestroy();
        }

        @Override
        public View getAdView(ViewGroup container) {
            return owner.getView();
        }

        @Override
        public void setViewBinder(AmberViewBinder viewBinder) {

        }

        @Override
        protected AmberNativeViewHolder createViewHolder(View view) {
            return null;
        }

        @Override
        protected void prepare(View view, List<View> clickableViews) {

        }

        @Override
        protected void prepare(View view) {

        }
    }

    /**
     * Banner wrapper on the same pattern: it forwards identity getters to the bound banner and
     * returns the shared container as its view.
     */
    private static class BannerAdDelegate extends AmberBannerAdImpl {
        private ParallelReplaceLoadListenerImpl owner;
        private IBannerAd bannerAd;

        public BannerAdDelegate(Context context, int cacheScheme, String adId, String placementId, int layoutType, ParallelReplaceLoadListenerImpl owner) {
            super(context, -1, cacheScheme,  0, adId, placementId, "", "", layoutType, new WeakReference<Context>(context),null);
            this.owner = owner;
        }

        void bindAd(IViewAd ad) {
            bannerAd = (IBannerAd) ad;
            if (bannerAd != null) {
                // As in the native bind, the analytics adapter is rebuilt from the new banner's
                // values, here with the banner size.
                analyticsAdapter = new AdEventAnalyticsAdapter(getPriority(), adIndex, getAdPlatformId(), appId, unitId, getSdkPlacementId(), 3, loadMethod, bannerSize);

                setAdInfo(bannerAd.getAdInfo());
            }
        }

        @Override
        public int getAdPlatformId() {
            return bannerAd == null ? 0 : bannerAd.getAdPlatformId();
        }

        @Override
        public String getSdkPlacementId() {
            return bannerAd == null ? "" : bannerAd.getSdkPlacementId();
        }

        @Override
        public String getSdkAppId() {
            return bannerAd == null ? "" : bannerAd.getSdkAppId();
        }

        @Override
        public int getPriority() {
            return bannerAd == null ? -1 : bannerAd.getPriority();
        }

        @Override
        protected void onDestroy() {
            if (bannerAd != null) {
                bannerAd.destroy();
            }
            afterDestroy();
        }

        @Override
        public View getAdView(ViewGroup container) {
            return owner.getView();
        }
    }
}
