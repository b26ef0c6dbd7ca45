/*
 * Adds a 15-second load timeout and first-result-wins handling on top of the shared forwarding.
 * The first onAdLoaded schedules a TimeoutRunnable on the main thread; whichever of success,
 * failure or timeout arrives first is passed to the load strategy, and the succeeded and failed
 * flags make every later result a no-op. A timeout is reported as an ordinary failure through
 * onAdFailed, so the strategy sees only the two result callbacks.
 */
package com.dorroto.sdk.amberadsdk.listener.delegate.src;

import android.os.Handler;
import android.os.Looper;

import com.dorroto.sdk.amberadsdk.ad.IAdAnalytics;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdLoadProcessStrategy;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IAdListener;
import com.dorroto.sdk.amberadsdk.analytics.AdEventAnalyticsAdapter;

class SerialAdListenerDelegateImpl extends AbstractAdListenerDelegate {

    /**
     * Static, so all instances post to the same main-looper handler and every timeout runs on the
     * main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Together with failed, marks that a result has already gone to the strategy; neither flag is
     * ever cleared.
     */
    private boolean succeeded;

    private boolean failed;

    /**
     * 加载超时
     */
    private static final int AD_LOAD_TIMEOUT = 15 * 1000;

    /**
     * Created once per delegate, so the 15000 ms window starts at the first load and is not
     * restarted by later loads.
     */
    private Runnable timeoutRunnable;

    private IAdLoadProcessStrategy loadStrategy;

    public SerialAdListenerDelegateImpl(IAdController controller, IAdListener listener) {
        super(controller, listener);
    }

    @Override
    public void setLoadStrategy(IAdLoadProcessStrategy loadStrategy) {
        this.loadStrategy = loadStrategy;
    }

    @Override
    public synchronized void onAdLoaded(IAd ad) {
        super.onAdLoaded(ad);
        // A second onAdLoaded call finds the runnable set and does not post another timer.
        if (null == timeoutRunnable) {
            timeoutRunnable = new TimeoutRunnable(ad);
            mainHandler.postDelayed(timeoutRunnable, AD_LOAD_TIMEOUT);
        }
    }

    @Override
    public void onAdSucceeded(IAd ad) {
        // The first result wins: once success, a failure or the timeout is in, later ones are
        // ignored.
        if (succeeded || failed) {
            return;
        }

        succeeded = true;
        // Cancels the pending timeout so it cannot report a failure after this success.
        mainHandler.removeCallbacks(timeoutRunnable);
        loadStrategy.onAdLoaded(controller, ad);
    }

    @Override
    public void onAdFailed(AdError error) {
        if (succeeded || failed) {
            return;
        }

        failed = true;
        mainHandler.removeCallbacks(timeoutRunnable);
        loadStrategy.onAdLoadFailed(controller, error);
    }

    private class TimeoutRunnable implements Runnable {

        private IAd ad;

        public TimeoutRunnable(IAd ad) {
            this.ad = ad;
        }

        @Override
        public void run() {
            // Checked again because a result may have been set after the runnable was posted.
            if (succeeded || failed) {
                return;
            }

            if (ad instanceof IAdAnalytics) {
                AdEventAnalyticsAdapter analytics = ((IAdAnalytics) ad).getAnalyticsAdapter();
                if (analytics != null) {
                    analytics.sendAdError("error_timeout");
                }
            }
            // Going through onAdFailed sets failed and cancels nothing further, so the strategy
            // gets this error with code -1 exactly once.
            onAdFailed(AdError.create(ad, -1, "error_timeout"));
        }
    }
}
