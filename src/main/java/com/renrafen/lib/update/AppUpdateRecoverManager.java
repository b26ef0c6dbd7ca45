/*
 * Runs the update check once per process. startWork registers a lifecycle tracker, then asks the
 * config server's /update endpoint, sending the package name and the installed version code. A
 * newer message that was not skipped is posted to the main thread and offered to the channels in
 * list order. The first channel that accepts either shows at once or is parked with the message
 * until an activity resumes. lastChannel records which channel last showed successfully, and is
 * passed to the channels when they decide.
 */
package com.renrafen.lib.update;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.net.Method;
import com.renrafen.lib.net.NetManager;
import com.renrafen.lib.net.Params;
import com.renrafen.lib.update.impl.channel.inapp.InAppChannel;
import com.renrafen.lib.update.message.UpdateMessage;
import com.renrafen.lib.util.AppVersionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the config server whether a newer version is out and hands the update message to the
 * first channel that takes it. A channel that does not show at once shows on the next screen of
 * the app that comes to the front.
 */
public class AppUpdateRecoverManager {

    /**
     * The config server's id in the domain config.
     */
    private static final int CONFIG_SERVER = 3;

    private static volatile AppUpdateRecoverManager instance;

    private final List<IUpdateChannel> channels = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts empty, so showPending does nothing until some activity has resumed. The reference is
     * weak, so this field does not keep a paused or destroyed screen alive.
     */
    private WeakReference<Activity> resumedActivity = new WeakReference<>(null);
    private IUpdateChannel lastChannel;
    /**
     * Set together and cleared together with pendingMessage. A later message offered before a
     * resume replaces the earlier pair.
     */
    private IUpdateChannel pendingChannel;
    private UpdateMessage pendingMessage;
    private boolean started;

    private AppUpdateRecoverManager() {
        channels.add(new InAppChannel());
    }

    public static AppUpdateRecoverManager getInstance() {
        if (instance == null) {
            synchronized (AppUpdateRecoverManager.class) {
                if (instance == null) {
                    instance = new AppUpdateRecoverManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only the first call has an effect.
     */
    public synchronized void startWork() {
        if (started) {
            return;
        }
        started = true;
        // The global context must be the Application itself for the cast below. The tracker is
        // registered before the request, so an activity that resumes while the request runs is
        // already known.
        final Context context = GlobalConfig.getInstance().getGlobalContext();
        ((Application) context).registerActivityLifecycleCallbacks(new ResumedActivityTracker());
        Params params = Params.create("pkg", context.getPackageName())
                .put("version_code", String.valueOf(AppVersionUtils.getVersionCode(context)));
        String server = GlobalConfig.getInstance().getDomainConfig().getServer(CONFIG_SERVER);
        NetManager.getInstance().fastRequestStringAsync(context, server + "/update", Method.GET, null, params,
                new NetManager.FastCallback<String>() {
                    @Override
                    public void onSuccess(Context context, String result) {
                        // An empty answer: no newer version.
                        if (result.isEmpty()) {
                            return;
                        }
                        try {
                            final UpdateMessage message = UpdateMessage.fromJson(result);
                            // Only a version code above the installed one counts. A server version
                            // of 12 against an installed 12 offers nothing; 13 is offered unless
                            // version 13 was skipped. A parse failure, such as a missing
                            // version_code, is printed and dropped.
                            if (message.getVersionCode() > AppVersionUtils.getVersionCode(context)
                                    && !IUpdateChannel.isSkipped(context, message)) {
                                // Posting to the main thread puts offer on the same thread as the
                                // lifecycle callbacks, so the channel and pending fields need no
                                // locking.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        offer(message);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(Context context, int errCode, String errMsg) {
                    }

                    @Override
                    public void onComplete(Context context) {
                    }
                });
    }

    private void offer(UpdateMessage message) {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        for (IUpdateChannel channel : channels) {
            if (channel.shouldShowUpdateMessage(context, message, lastChannel)) {
                if (channel.isAutoShow()) {
                    show(channel, context, message);
                } else {
                    pendingChannel = channel;
                    pendingMessage = message;
                    // Tried at once in case a screen is already in front; otherwise the pair waits
                    // for the next onActivityResumed.
                    showPending();
                }
                return;
            }
        }
    }

    private void showPending() {
        Activity activity = resumedActivity.get();
        if (pendingMessage != null && activity != null && !activity.isFinishing()) {
            IUpdateChannel channel = pendingChannel;
            UpdateMessage message = pendingMessage;
            // Cleared before showing, so the pair is handed out once even if showing leads to
            // another resume.
            pendingChannel = null;
            pendingMessage = null;
            show(channel, activity, message);
        }
    }

    private void show(IUpdateChannel channel, Context context, UpdateMessage message) {
        // No CallbackInfo is passed at show time. The counts and lastChannel change only when
        // onShow reports that it showed.
        if (channel.onShow(context, message, null)) {
            channel.recordShow(context, message);
            lastChannel = channel;
        }
    }

    private class ResumedActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            resumedActivity = new WeakReference<>(activity);
            showPending();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Only the tracked activity clears the reference, so a late pause of an older screen
            // does not drop a newer one that has already resumed.
            if (resumedActivity.get() == activity) {
                resumedActivity = new WeakReference<>(null);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
