/*
 * Keeps a reference to the activity most recently created, started or resumed, and counts
 * activities created but not yet destroyed, by acting as an application-wide activity lifecycle
 * callback. On first access it also subscribes to process start and stop events through
 * ProcessLifecycleOwner.
 */
package com.dorroto.sdk.amberadsdk.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

object ActivityLifeAware : Application.ActivityLifecycleCallbacks {

    // 已创建且尚未销毁的 activity 数量
    private var activityCount = 0

    /**
     * Readable anywhere but set only by these callbacks; it is null before any activity event and
     * after the current activity is destroyed.
     */
    var currentActivity: Activity? = null
        private set

    init {
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : LifecycleObserver {

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            private fun onAppForeground() {
                updateForegroundState(true)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            private fun onAppBackground() {
                updateForegroundState(false)
            }
        })
    }

    private fun updateForegroundState(foreground: Boolean) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        currentActivity = activity
        activityCount++
    }

    /**
     * The reference is cleared only when the destroyed activity is the current one, so destroying
     * an older activity keeps the newer one referenced.
     */
    override fun onActivityDestroyed(activity: Activity) {
        activityCount--
        if (currentActivity === activity) {
            currentActivity = null
        }
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

}
