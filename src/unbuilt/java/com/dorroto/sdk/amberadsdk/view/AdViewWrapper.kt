/*
 * Wraps an ad view in a frame that forces fixed heights for banner formats and tracks how long the
 * ad stays viewable. While the wrapper is attached, a viewability tracker starts a timer when it
 * becomes visible and stores the longest single visible span in visibleDuration. A process ON_STOP
 * sends an interim impression when that span has grown, and detaching sends a final one and resets
 * it. The wrapper registers as a process lifecycle observer on attach and unregisters on detach,
 * so background reports happen only while it is in a window.
 */
package com.dorroto.sdk.amberadsdk.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.renrafen.lib.util.DimenUtils
import com.dorroto.sdk.amberadsdk.Constant
import com.dorroto.sdk.amberadsdk.ad.core.IAd
import com.dorroto.sdk.amberadsdk.ad.core.IBannerAd
import com.dorroto.sdk.amberadsdk.analytics.AdImpressionNBTracker
import com.dorroto.sdk.amberadsdk.analytics.impression.AdViewableTracker
import com.dorroto.sdk.amberadsdk.module.ModuleConfig
import kotlin.math.max

@SuppressLint("ViewConstructor")
class AdViewWrapper constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        private val wrappedView: View?,
        private val ad: IAd
) : FrameLayout(context, attrs, defStyleAttr), LifecycleObserver {

    private var viewStartTime = 0L

    /**
     * Holds the longest single continuous visible span in milliseconds, not a sum: spans of 3000
     * ms and then 2000 ms leave it at 3000.
     */
    private var visibleDuration = 0L

    // 上一次 ON_STOP 时上报的展示时长
    private var lastReportedDuration = 0L

    /**
     * Set on detach and cleared on attach; it gates both impression paths.
     */
    private var detached = false

    private var viewableTracker: AdViewableTracker? = null

    /**
     * Runs only after detach: it destroys the tracker so a later attach builds a new one, settles
     * any running span and sends a final impression if anything was seen.
     */
    private fun reportFinalImpression() {
        // 脱离窗口后，结算并上报最终展示时长
        if (detached) {
            viewableTracker?.destroy()
            viewableTracker = null

            // 先结算时长（如果此刻仍可见，则 visibleDuration 可能是旧值，因此这里需要强制结算）
            if (viewStartTime != 0L){
                visibleDuration = max(visibleDuration, SystemClock.elapsedRealtime() - viewStartTime)
            }

            // A zero duration means the view never became visible, so nothing is reported.
            if (visibleDuration > 0L) {
                AdImpressionNBTracker.getInstance().trackImpression(ad, visibleDuration, true)
                visibleDuration = 0L
            }
        }
    }

    constructor(context: Context, wrappedView: View?, ad: IAd) : this(context, null, 0, wrappedView, ad)

    init {

        id = Constant.defaultCode

        // 如果成功获取到了广告 view，
        if (wrappedView != null) {
            val wrappedParams = wrappedView.layoutParams
            // The ad view's existing params object is reused by the wrapper; otherwise the ad view
            // gets full width, full height for banners or wrap height for other ads, and is
            // centred.
            if (wrappedParams != null) {
                // 复制广告 view 的尺寸
                layoutParams = wrappedParams
            } else {
                wrappedView.layoutParams = LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        when (ad) {
                            is IBannerAd -> {
                                ViewGroup.LayoutParams.MATCH_PARENT
                            }
                            else -> {
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            }
                        }
                ).apply {
                    gravity = Gravity.CENTER
                }
            }
            addView(wrappedView)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onAppBackground() {
        if (detached) {
            return
        }

        // 先结算时长（如果此刻仍可见，则 visibleDuration 可能是旧值，因此这里需要强制结算）
        if (viewStartTime != 0L) {
            // Example: a span running since 5000 ms, stopped at 8000 ms, with a stored value of
            // 1000 gives 3000.
            visibleDuration = max(
                    visibleDuration,
                    SystemClock.elapsedRealtime() - viewStartTime
            )
        }
        val dur = visibleDuration
        // 达标且相对上次有新增曝光，上报
        if (dur > 0L && dur > lastReportedDuration) {
            // Reporting only when the duration exceeds the last report avoids resending the same
            // impression on every trip to the background.
            lastReportedDuration = dur
            AdImpressionNBTracker.getInstance().trackImpression(ad, visibleDuration, false)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Attached again after a detach: background reports are this view's again.
        detached = false
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        // Clears any timer left from an earlier attachment, so a stale start time cannot inflate
        // the next span.
        viewStartTime = 0L

        if (null == viewableTracker) {
            viewableTracker = AdViewableTracker(context)
            viewableTracker?.trackView(
                    this,
                    object : AdViewableTracker.IAmberImpression {
                        override fun onViewableChanged(view: View, isVisible: Boolean) {

                            // The callback can name another view, which is ignored.
                            if (this@AdViewWrapper != view) {
                                return
                            }

                            // 进入可见，开始计时
                            if (isVisible) {
                                viewStartTime = SystemClock.elapsedRealtime()
                                return
                            }

                            // 进入不可见，停止计时
                            val duration = SystemClock.elapsedRealtime() - viewStartTime
                            // A zero start time means no span was running, so the elapsed value,
                            // which is then measured from boot, is discarded.
                            if (viewStartTime > 0L && duration > visibleDuration) {
                                visibleDuration = duration
                            }

                            // Reset timer
                            viewStartTime = 0L
                        }

                        // The tracker is given 50 percent and 1000 ms as this wrapper's minimum
                        // viewed values.
                        override fun getImpressionMinPercentageViewed(): Int {
                            return 50
                        }

                        override fun getImpressionMinTimeViewed(): Int {
                            return 1000
                        }
                    }
            )
        }
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        detached = true

        reportFinalImpression()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only banner ads change the height spec: size 1001 is forced to the adaptive banner
        // height for type 50002 or to 52 dp otherwise, size 1003 to 252 dp, and every other case
        // keeps the parent's spec.
        val newHeightMeasureSpec = if (ad is IBannerAd) {
            when (ad.getBannerSize()) {
                // banner
                1001 -> {
                    // 50002: 自适应 banner
                    val height: Int = if (ad.getBannerType() == 50002) {
                        ModuleConfig.getInstance().getAdaptiveBannerHeight()
                    } else {
                        DimenUtils.dpToPx(
                                context,
                                52f
                        )
                    }
                    // 设置为AdView的高度
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                }
                // mrec
                1003 -> {
                    // 设置为AdView的高度
                    MeasureSpec.makeMeasureSpec(
                            DimenUtils.dpToPx(
                                    context,
                                    252f
                            ),
                            MeasureSpec.EXACTLY
                    )
                }
                else -> heightMeasureSpec
            }
        } else {
            heightMeasureSpec
        }
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec)
    }
}
