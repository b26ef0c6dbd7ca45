/*
 * Reports when ad views become, or stop being, viewable, using each view's own minimum visible
 * percentage and minimum display time. trackView registers a view with AmberVisibilityTracker
 * using the impression's percentage. That tracker's listener records each visibility change in a
 * per-view wrapper and schedules a poll. The poll runs on the main looper 100ms later, passes each
 * wrapper's state to its impression once the minimum time has elapsed and a change is pending, and
 * then queues itself again. Both maps are weak-keyed by view, so collected views leave them
 * without an explicit untrack.
 */
package com.dorroto.sdk.amberadsdk.analytics.impression;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class AdViewableTracker {

    final private AmberVisibilityTracker visibilityTracker;
    final private AmberVisibilityTracker.VisibilityChecker visibilityChecker;
    /**
     * The impression registered for each view; a view missing here is treated as untracked.
     */
    final private Map<View, IAmberImpression> impressionMap;
    /**
     * The latest visibility state per view, tied to the impression it was created for.
     */
    final private Map<View, AmberViewableWrapper<IAmberImpression>> viewableWrapperMap;
    final private WeakHandler handler;
    final private PollingRunnable pollingRunnable;
    private AmberVisibilityTracker.VisibilityTrackerListener visibilityTrackerListener;

    public interface IAmberImpression {
        // called with the new viewable state of the view once it has changed
        void onViewableChanged(View view, boolean viewable);

        // minimum time the view has to stay visible before its state is reported
        int getImpressionMinTimeViewed();

        // minimum visible percentage of the view
        int getImpressionMinPercentageViewed();
    }

    /**
     * Uses a handler on the main looper, so polls and impression callbacks run on the UI thread.
     */
    public AdViewableTracker(Context context) {
        this(new AmberVisibilityTracker(context),
                new AmberVisibilityTracker.VisibilityChecker(),
                new WeakHashMap<View, IAmberImpression>(),
                new WeakHashMap<View, AmberViewableWrapper<IAmberImpression>>(),
                new WeakHandler(Looper.getMainLooper()));
    }

    AdViewableTracker(AmberVisibilityTracker visibilityTracker,
              AmberVisibilityTracker.VisibilityChecker visibilityChecker,
              Map<View, IAmberImpression> impressionMap,
              Map<View, AmberViewableWrapper<IAmberImpression>> viewableMap,
              WeakHandler handler) {
        this.visibilityTracker = visibilityTracker;
        this.visibilityChecker = visibilityChecker;
        this.impressionMap = impressionMap;
        this.viewableWrapperMap = viewableMap;
        this.handler = handler;
        pollingRunnable = new PollingRunnable();

        visibilityTrackerListener =
                new AmberVisibilityTracker.VisibilityTrackerListener() {
                    @Override
                    public void onVisibilityChanged(List<View> visibleViews, List<View> invisibleViews) {
                        // visible changed to true
                        for (View view : visibleViews) {
                            // A visibility report for a view with no impression removes that view
                            // from every structure.
                            IAmberImpression impression = impressionMap.get(view);
                            if (impression == null) {
                                untrackView(view);
                                continue;
                            }

                            AmberViewableWrapper<IAmberImpression> wrapper = viewableWrapperMap.get(view);
                            // A missing wrapper, or one built for a different impression, is
                            // replaced, so state never carries over from an earlier impression.
                            if (wrapper == null || !impression.equals(wrapper.getImpression())) {
                                wrapper = new AmberViewableWrapper<>(impression);
                                viewableWrapperMap.put(view, wrapper);
                            }
                            wrapper.setVisible(true);
                        }

                        // visible changed to false
                        for (View view : invisibleViews) {
                            IAmberImpression impression = impressionMap.get(view);
                            if (impression == null) {
                                untrackView(view);
                                continue;
                            }

                            AmberViewableWrapper<IAmberImpression> wrapper = viewableWrapperMap.get(view);
                            if (wrapper == null || !impression.equals(wrapper.getImpression())) {
                                wrapper = new AmberViewableWrapper<>(impression);
                                viewableWrapperMap.put(view, wrapper);
                            }
                            wrapper.setVisible(false);
                        }

                        // One poll is scheduled per batch of changes, not one per view.
                        schedulePolling();
                    }
                };
        this.visibilityTracker.setVisibilityTrackerListener(visibilityTrackerListener);
    }

    public void trackView(View view, IAmberImpression impression) {
        // Registering the same impression object again does nothing. A different impression first
        // drops the old entries, and the view is then re-added with the new minimum percentage.
        if (impressionMap.get(view) == impression) {
            return;
        }

        untrackView(view);
        impressionMap.put(view, impression);
        visibilityTracker.addView(view, impression.getImpressionMinPercentageViewed());
    }

    /**
     * Also cancels the queued poll, so no callbacks arrive until a later visibility change
     * schedules polling again.
     */
    public void clearAll() {
        impressionMap.clear();
        viewableWrapperMap.clear();
        visibilityTracker.clear();
        handler.removeMessages(0);
    }

    public void destroy() {
        clearAll();
        visibilityTracker.destroy();
        visibilityTrackerListener = null;
    }

    // after 100ms
    void schedulePolling() {
        // Returns early while a poll is already queued, so repeated calls don't stack polls.
        if (handler.hasMessages(0)) {
            return;
        }
        handler.postDelayed(pollingRunnable, 100L);
    }

    private void untrackView(View view) {
        visibilityTracker.removeView(view);
        impressionMap.remove(view);
        viewableWrapperMap.remove(view);
    }

    class PollingRunnable implements Runnable {
        @Override
        public void run() {
            for (Map.Entry<View, AmberViewableWrapper<IAmberImpression>> entry : viewableWrapperMap.entrySet())  {
                AmberViewableWrapper<IAmberImpression> wrapper = entry.getValue();
                IAmberImpression impression = wrapper.getImpression();
                // A wrapper is not reported until its impression's minimum viewing time has passed
                // since the wrapper's start time.
                if (!visibilityChecker.hasRequiredTimeElapsed(wrapper.getStartTime(), impression.getImpressionMinTimeViewed())) {
                    continue;
                }

                // Skips wrappers with nothing new to report, so impressions hear only about
                // changes.
                if (!wrapper.hasPendingChange()) {
                    continue;
                }

                wrapper.setReportedViewable(wrapper.isVisible());
                impression.onViewableChanged(entry.getKey(), wrapper.isVisible());
            }
            // Reschedules unconditionally, so polling repeats every 100ms until clearAll removes
            // the handler's pending messages.
            schedulePolling();
        }
    }
}
