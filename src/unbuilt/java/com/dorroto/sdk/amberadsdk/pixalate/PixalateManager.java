/*
 * A singleton that gates ad reporting on a Pixalate block check and samples impression reports.
 * configure decides whether block checks are enabled and what fraction of ads to report, and hands
 * credentials and the block threshold to the Pixalate library when either feature is active.
 * applyPixalateConfig forwards server-side thresholds to the SDK. checkBlockStatus queries this
 * device's status, stores the answer in blocked and can log it to two statistics managers.
 * reportAd then skips blocked devices and sends a sampled event describing the ad.
 */
package com.dorroto.sdk.amberadsdk.pixalate;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.util.Md5Utils;
import com.renrafen.lib.statistical.StatisticalManager;
import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.dorroto.sdk.amberadsdk.AmberAdSdkImpl;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.core.IBannerAd;
import com.dorroto.sdk.amberadsdk.ad.core.IInterstitialAd;
import com.dorroto.sdk.amberadsdk.ad.core.IMultiAd;
import com.dorroto.sdk.amberadsdk.ad.core.INativeAd;
import com.dorroto.sdk.amberadsdk.ad.core.IRewardVideoAd;
import com.dorroto.sdk.amberadsdk.analytics.AdAnalyticsUtils;
import com.dorroto.sdk.amberadsdk.data.AdRequestData;
import com.dorroto.sdk.amberadsdk.data.PixalateConfig;
import com.dorroto.sdk.amberadsdk.statistical.AdsStatisticalManager;
import com.dorroto.sdk.amberadsdk.utils.IdUtil;
import com.pixalate.pxsdk.a;
import com.pixalate.pxsdk.c_2;
import com.pixalate.pxsdk.d_2;
import com.pixalate.pxsdk.e_2;

import java.util.Map;
import java.util.Random;

public class PixalateManager {
    private static final PixalateManager INSTANCE = new PixalateManager();

    private Context context;

    private boolean enabled;

    private double blockThreshold;

    private float uploadImpressionThreshold;

    private boolean blocked;

    private Random random = new Random();

    /**
     * The global context is captured once here. The library receives DEBUG in test-ad mode and
     * NONE otherwise.
     */
    private PixalateManager() {
        context = GlobalConfig.getInstance().getGlobalContext();
        d_2.h(
                AmberAdSdk.getInstance().isTestAd() ? d_2.b_2.DEBUG : d_2.b_2.NONE
        );
    }

    /**
     * Falls back from the advertising id to the Android id, and then to the literal "NULL", so the
     * result is never empty.
     */
    private String getDeviceId() {
        String deviceId = IdUtil.getAdvertisingId(context);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = IdUtil.getAndroidId(context);
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "NULL";
        }
        return deviceId;
    }

    public static PixalateManager getInstance() {
        return INSTANCE;
    }

    /**
     * Draws a number from 1 to 100 and samples when it is at most 100 times the threshold. For
     * example, 0.25 samples draws 1 to 25, about a quarter of calls, and 1 samples every call. A
     * threshold of 0 returns false without drawing.
     */
    private boolean shouldSample() {
        if (this.uploadImpressionThreshold == 0) {
            return false;
        }
        int random = this.random.nextInt(100) + 1;
        return random <= 100 * this.uploadImpressionThreshold;
    }

    private void sendAdEvent(IAd ad, String deviceId) {
        // size stays empty for size types other than 1001 and 1003, and for ad kinds not matched
        // below.
        String size = "";

        if (ad instanceof IMultiAd) {
            switch (((IMultiAd) ad).getSizeType()) {
                // Size type 1001 maps to "320x50" and 1003 to "300x250". Multi ads and banner ads
                // use the same mapping.
                case 1001: {
                    size = "320x50";
                    break;
                }
                case 1003: {
                    size = "300x250";
                    break;
                }
            }
        } else if (ad instanceof INativeAd) {
            size = "300x250";
        } else if (ad instanceof IBannerAd) {
            switch (((IBannerAd) ad).getSizeType()) {
                case 1001: {
                    size = "320x50";
                    break;
                }
                case 1003: {
                    size = "300x250";
                    break;
                }
            }
        } else if (ad instanceof IInterstitialAd) {
            size = "320x480";
        } else if (ad instanceof IRewardVideoAd) {
            size = "320x480";
        }

        c_2.a aBuilder = new c_2.a("amw");
        aBuilder.c("kv18", context.getPackageName());
        aBuilder.c("kv25", context.getPackageName());
        aBuilder.c("caid", ad.getId());
        aBuilder.c("kv1", size);
        aBuilder.c("kv19", deviceId);
        aBuilder.c("kv28", Build.MODEL);
        // The kv11 value is an MD5 of the current milliseconds joined with the device id, so it
        // differs from event to event.
        aBuilder.c("kv11", Md5Utils.md5(System.currentTimeMillis() + deviceId));
        aBuilder.c("kv12", ad.getPlacementId());
        aBuilder.c("paid", String.valueOf(ad.getPrice()));
        aBuilder.c("kv7", ad.getNetworkName());
        aBuilder.c("kv3", deviceId);
        aBuilder.b(ad instanceof IRewardVideoAd);
        aBuilder.c("kv44", "autoplay");
        d_2.g(aBuilder.a());
    }

    public static void applyPixalateConfig(AdRequestData requestData) {
        // Returns without changing anything when the request data or its configure part is
        // missing. A missing PixalateConfig sends thresholds of 0.
        if (requestData == null || requestData.getConfigure() == null) {
            return;
        }
        PixalateConfig config = requestData.getConfigure().getPixalateConfig();
        AmberAdSdk.getInstance().setPixalateThreshold(
                config == null ? 0.0 : config.getBlockThreshold(),
                config == null ? 0.0F : config.getUploadImpressionThreshold()
        );
    }

    public void configure(double blockThreshold, float uploadImpressionThreshold) {
        // Blocking is enabled only for thresholds from 0.1 to 1. For example, 0.05 disables it and
        // stores 1, while 0.5 enables it and stores 0.5.
        boolean pixalateEnabled = blockThreshold >= 0.1 && blockThreshold <= 1;
        this.enabled = pixalateEnabled;
        this.blockThreshold = pixalateEnabled ? blockThreshold : 1;
        // An upload fraction outside 0 to 1 becomes 0, which turns sampling off in shouldSample.
        if (uploadImpressionThreshold < 0 || uploadImpressionThreshold > 1) {
            uploadImpressionThreshold = 0;
        }
        this.uploadImpressionThreshold = uploadImpressionThreshold;

        // The library is set up whenever sampling is on, even with blocking off. For example, a
        // block threshold of 0 with an upload fraction of 0.3 still runs this with a stored block
        // threshold of 1.
        if (enabled || uploadImpressionThreshold > 0) {
            e_2.a builder = new e_2.a("YOUR_PIXALATE_KEY", "YOUR_PIXALATE_SECRET");
            builder.b(this.blockThreshold);
            d_2.e(builder.a());
        }
    }

    public void checkBlockStatus(final OnBlockStatusListener statusListener, final boolean reportStatus) {
        // The wrapper stores each result in blocked before passing it on, so reportAd sees the
        // result even when the caller passes a null listener.
        OnBlockStatusListener listener = new OnBlockStatusListener() {
            @Override
            public void onBlockStatus(boolean block) {
                blocked = block;
                if (statusListener != null) {
                    statusListener.onBlockStatus(block);
                }
            }
        };

        if (enabled) {
            a.a_2 builder = new a.a_2();
            builder.b (getDeviceId());
            String userAgent = AmberAdSdkImpl.getInnerInstance().getUserAgent();
            if (!TextUtils.isEmpty(userAgent)) {
                builder.c(userAgent);
            }
            d_2.f(
                    builder.a(),
                    new BlockingStatusListenerDelegate(listener, reportStatus)
            );
        } else {
            // When blocking is disabled, not blocked is reported at once, and this also clears any
            // earlier blocked state.
            listener.onBlockStatus(false);
        }
    }

    public void reportAd(IAd ad) {
        // blocked starts false, so ads are reported before any status check completes.
        if (blocked) {
            return;
        }

        if (!shouldSample()) {
            return;
        }

        sendAdEvent(ad, getDeviceId());
    }

    public interface OnBlockStatusListener {
        void onBlockStatus(boolean blocked);
    }

    /**
     * Maps the three library outcomes onto the listener. Allow and error both mean not blocked,
     * and only the block outcome means blocked.
     */
    private class BlockingStatusListenerDelegate implements com.pixalate.pxsdk.b_2 {
        private OnBlockStatusListener listener;
        private boolean reportStatus;

        public BlockingStatusListenerDelegate(OnBlockStatusListener listener, boolean reportStatus) {
            this.listener = listener;
            this.reportStatus = reportStatus;
        }

        private void sendBlockStatusEvent(boolean report, String status) {
            // Events are sent only when reportStatus is set. The same params go to both statistics
            // managers, with the codes 16 and 32 given here.
            if (report) {
                Map params = AdAnalyticsUtils.buildParams(context);
                params.put("block_status", status);
                StatisticalManager.getInstance().sendEvent(
                        context,
                        16,
                        "ad_pixalate_block_status",
                        params
                );
                AdsStatisticalManager.getInstance().sendEvent(
                        context,
                        32,
                        "ad_pixalate_block_status",
                        params
                );
            }
        }

        @Override
        public void a() {
            sendBlockStatusEvent(reportStatus, "allow");
            if (listener != null) {
                listener.onBlockStatus(false);
            }
        }

        @Override
        public void b(int errorCode, String errorMessage) {
            sendBlockStatusEvent(reportStatus, "error");
            if (listener != null) {
                listener.onBlockStatus(false);
            }
        }

        @Override
        public void c() {
            sendBlockStatusEvent(reportStatus, "block");
            if (listener != null) {
                listener.onBlockStatus(true);
            }
        }
    }
}
