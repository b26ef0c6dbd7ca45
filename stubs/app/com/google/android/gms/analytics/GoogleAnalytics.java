/*
 * Stand-in for Google Analytics' GoogleAnalytics (play-services-analytics-impl), which no registry
 * serves. That SDK is retired; this one makes trackers and sends nothing anywhere.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        // Gives a new object on every call, unlike the library, which returns one shared instance.
        return new GoogleAnalytics();
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
