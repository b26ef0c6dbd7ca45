/*
 * Keeps usage counters for the app in one prefs file and reports them. startWork, which needs the
 * global context set first, stamps the install day and starts a one-time install-referrer lookup.
 * It also adds a daily ticker that sends install day, use days and open count as one event to
 * every sink. addUseDay and addOpenCount grow the counters the report reads, and days are whole
 * days since the epoch.
 */
package com.renrafen.lib.appusage;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.ticker.TickerManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Counts how the app is used: days since install, days of use, opens, and the install referrer.
 * Reads and writes go to the global context's prefs, so GlobalConfig must be initialised first.
 */
public class AppUseInfo {

    private static final String PREFS_NAME = "_lib_app_use_info";
    /**
     * One day in milliseconds, 86,400,000. It is both the unit of today() and the ticker's period.
     */
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    private static volatile AppUseInfo instance;

    private AppUseInfo() {
    }

    public static AppUseInfo getInstance() {
        if (instance == null) {
            synchronized (AppUseInfo.class) {
                if (instance == null) {
                    instance = new AppUseInfo();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return GlobalConfig.getInstance().getGlobalContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static long today() {
        // Whole days since the epoch, so a day turns at midnight UTC, not local midnight; 1.5 days
        // of milliseconds gives day 1.
        return System.currentTimeMillis() / DAY;
    }

    /**
     * Records the install day, asks the store once for the install referrer, and reports the
     * usage counts once a day under the given event name.
     */
    public void startWork(final String reportEvent) {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        // -1 marks a missing install day, since any real day number is at least 0. Once set, the
        // install day is never rewritten.
        if (prefs().getLong("install_day", -1) < 0) {
            prefs().edit().putLong("install_day", today()).apply();
        }
        // The lookup runs at each start until a referrer is stored. A non-OK answer or a failure
        // stores nothing, so it is tried again at the next start.
        if (!prefs().contains("referrer")) {
            fetchReferrer(context);
        }
        // The Ticker gets the report event name and a one-day period, and its onCheck builds the
        // report each time it fires.
        TickerManager.getInstance().addTicker(context, new TickerManager.Ticker(context, reportEvent, false, false, DAY) {
            @Override
            public boolean onCheck(Context context, int dailyCount) {
                Map<String, String> params = new HashMap<>();
                // The counts are read when the ticker fires, not when startWork runs, so each
                // report carries current values.
                params.put("install_day", String.valueOf(getInstallDayCount()));
                params.put("use_day", String.valueOf(prefs().getInt("use_days", 0)));
                params.put("open_count", String.valueOf(prefs().getInt("open_count", 0)));
                StatisticalManager.getInstance().sendAllEvent(context, reportEvent, params);
                // onCheck returns true whether or not any sink actually sent the event.
                return true;
            }
        });
    }

    /**
     * The client answers through the listener. The finally closes the connection once setup has
     * finished, whatever the response code.
     */
    private void fetchReferrer(Context context) {
        final InstallReferrerClient client = InstallReferrerClient.newBuilder(context).build();
        try {
            client.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    try {
                        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                            // Only an OK answer is stored. An exception while reading it is logged
                            // and leaves the key absent.
                            prefs().edit().putString("referrer", client.getInstallReferrer().getInstallReferrer()).apply();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        client.endConnection();
                    }
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 1 on the day of install, 2 on the next day, and so on.
     */
    public int getInstallDayCount() {
        // Before startWork has stored an install day, the default of today gives 1.
        long installDay = prefs().getLong("install_day", today());
        // Example: installed on day 19000 and read on day 19002 gives 2 + 1 = 3.
        return (int) (today() - installDay) + 1;
    }

    /**
     * The referrer the store gave, or "" when none was had.
     */
    public String getReferrer() {
        return prefs().getString("referrer", "");
    }

    /**
     * Counts today as a day of use, once however often it is called.
     */
    public void addUseDay() {
        SharedPreferences prefs = prefs();
        // Comparing with the stored day makes repeat calls on the same day do nothing. The -1
        // default never equals a real day, so the first call always counts.
        if (prefs.getLong("last_use_day", -1) != today()) {
            // last_use_day and use_days go into one edit, so they are committed together.
            prefs.edit().putLong("last_use_day", today()).putInt("use_days", prefs.getInt("use_days", 0) + 1).apply();
        }
    }

    public void addOpenCount() {
        // A missing key reads as 0, so the first call stores 1.
        prefs().edit().putInt("open_count", prefs().getInt("open_count", 0) + 1).apply();
    }
}
