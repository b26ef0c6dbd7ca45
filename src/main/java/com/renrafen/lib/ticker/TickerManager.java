/*
 * Runs periodic tasks once their interval has passed and counts their successful runs per day. The
 * singleton registers TimeTickReceiver when first built. On each time-tick broadcast, runTickers
 * scans the added Tickers on a new thread while holding the manager's lock, and schedules each one
 * that shouldRun allows, on the main handler or on a new thread, optionally after a random delay.
 * When onCheck returns true, recordRun stores the run time and bumps that key's count for the day,
 * both through DailyCounter in the private preferences file "__toollib_ticker_updatetime".
 */
package com.renrafen.lib.ticker;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.pref.base.BasePrefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class TickerManager extends BasePrefs {

    /**
     * Guarded by the manager's monitor: addTicker, removeTicker and the scan in runTickers all
     * synchronize on this object.
     */
    private List<Ticker> tickers;
    private DailyCounter dailyCounter;
    private Context context;

    private static volatile TickerManager instance;

    public static abstract class Ticker {

        public final static Handler mainHandler = new Handler(Looper.getMainLooper());
        private String key;
        private boolean randomDelay;
        private long intervalMillis;
        private boolean stopped = false;
        private boolean onMainThread;
        private long lastRunTime;
        private Context appContext;

        public Ticker(Context context, String key, boolean randomDelay, boolean onMainThread, long intervalMillis) {
            // Any non-Application context is swapped for the application context, so a long-lived
            // Ticker does not keep an Activity or Service alive.
            if (!(context instanceof Application)) {
                this.appContext = context.getApplicationContext();
            } else {
                this.appContext = context;
            }
            this.key = key;
            this.randomDelay = randomDelay;
            this.intervalMillis = intervalMillis;
            this.onMainThread = onMainThread;
            // Calling getInstance here means that building a Ticker also builds the manager and
            // registers the tick receiver. The last-run time is stored under the bare key, next to
            // key_day and key_count in the same file.
            lastRunTime = TickerManager.getInstance().getDailyCounter().getLastRunTime(context, getKey());
        }

        protected boolean shouldRun(Context context) {
            if (stopped) {
                return false;
            }
            long lastRun = lastRunTime;
            long curr = System.currentTimeMillis();
            // Ticks arrive about once a minute, so an interval of a minute or less is due on every
            // tick.
            if (intervalMillis <= 60 * 1000) {
                return true;
            }
            // The 20-second slack lets a tick that lands slightly early still count: with a 300000
            // ms interval, the ticker is due once more than 280000 ms have passed. A ticker that
            // has never run has lastRun 0 and is due at once.
            return (curr - lastRun) > (intervalMillis - 20 * 1000);
        }

        public final String getKey() {
            return key;
        }

        /**
         * Returning true records a run and counts it for today; returning false leaves lastRunTime
         * alone, so the ticker stays due on the next tick. dailyCount is either today's count or
         * one of DailyCounter's negative markers.
         */
        public abstract boolean onCheck(Context context, int dailyCount);

        final protected void schedule(Context context) {
            // Random delay of 0-39 seconds, only when randomDelay is set
            final long delay;
            if (randomDelay) {
                delay = Math.abs(new Random(System.nanoTime()).nextInt()) % 40 * 1000L;
            } else {
                delay = 0L;
            }

            Runnable task = new Runnable() {
                @Override
                public void run() {
                    int dailyCount = TickerManager.getInstance().getDailyCounter().getDailyCount(appContext, getKey());
                    if (onCheck(appContext, dailyCount)) {
                        recordRun();
                    }
                }
            };

            if (onMainThread) {
                if (randomDelay) {
                    mainHandler.postDelayed(task, delay);
                } else {
                    mainHandler.post(task);
                }
            } else {
                if (randomDelay) {
                    // Off the main thread with a delay, a new thread sleeps first; if interrupted,
                    // it logs and runs the task at once.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(delay);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            task.run();
                        }
                    });
                    thread.start();
                } else {
                    new Thread(task).start();
                }
            }
        }

        public final void recordRun() {
            lastRunTime = System.currentTimeMillis();
            TickerManager.getInstance().getDailyCounter().setLastRunTime(appContext, getKey(), lastRunTime);
            TickerManager.getInstance().getDailyCounter().incrementCount(appContext, getKey());
        }

        public final synchronized void start2() {
            stopped = false;
        }

        /**
         * This only makes later shouldRun calls return false; a task already posted or sleeping
         * still runs.
         */
        public final synchronized void stop() {
            stopped = true;
        }
    }

    /**
     * Non-static inner class that keeps per-key daily counters: key_day holds the date key of the
     * last counted day, and key_count holds the count for that day.
     */
    class DailyCounter extends BasePrefs {

        public DailyCounter(Context context) {
            super(context);
        }

        // Date as yyyy * 10000 + month * 100 + day, with zero-based month
        public int getDateKey() {
            // Month times 100 plus day is at most 1131, which is below 10000, so a later day
            // always gives a larger key, even across years.
            Calendar calendar = Calendar.getInstance();
            return calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
        }

        public int getDailyCount(Context context, String dailyParty) {
            // Return codes are -2 for an empty key, -1 for a key never counted, and 0 when the
            // last counted day is before today; otherwise the stored count is returned.
            if (TextUtils.isEmpty(dailyParty)) {
                return -2;
            }
            int day = getInt(context, dailyParty + "_day", 0);
            if (day == 0) {
                return -1;
            }
            int todayInt = getDateKey();
            if (todayInt > day) {
                return 0;
            } else {
                return getInt(context, dailyParty + "_count", -1);
            }
        }

        public long getLastRunTime(Context context, String key) {
            if (TextUtils.isEmpty(key)) {
                return 0;
            }
            long time = getLong(context, key, 0);

            return time;
        }

        public void incrementCount(Context context, String dailyParty) {
            if (TextUtils.isEmpty(dailyParty)) {
                return;
            }
            int day = getInt(context, dailyParty + "_day", 0);
            int count = 0;
            int todayInt = getDateKey();
            // On a new day the day key is rewritten and counting restarts, so a stored count of 5
            // from yesterday becomes 1, while a count of 5 from today becomes 6.
            if (todayInt > day) {
                putInt(context, dailyParty + "_day", todayInt);
                count = 0;
            } else {
                count = getInt(context, dailyParty + "_count", 0);
            }
            putInt(context, dailyParty + "_count", ++count);
        }

        public void setLastRunTime(Context context, String key, long timestamp) {
            if (TextUtils.isEmpty(key)) {
                return;
            }
            putLong(context, key, timestamp);
        }

        @Override
        protected String getPrefsName(Context context) {
            // This is the same file name as TickerManager's own preferences, so both read and
            // write one file.
            return "__toollib_ticker_updatetime";
        }

        @Override
        protected int getPrefsMode(Context context) {
            return Context.MODE_PRIVATE;
        }
    }

    private TickerManager(Context context) {
        super(context);
        this.context = context;
        tickers = new ArrayList<>();
        dailyCounter = new DailyCounter(context);
        TimeTickReceiver.register(context);
    }

    protected DailyCounter getDailyCounter() {
        return dailyCounter;
    }

    /**
     * Uses double-checked locking; the volatile field makes the fully built instance visible to
     * other threads. The context comes from GlobalConfig.
     */
    public static final TickerManager getInstance() {
        if (instance == null) {
            synchronized (TickerManager.class) {
                if (instance == null) {
                    instance = new TickerManager(GlobalConfig.getInstance().getGlobalContext());
                }
            }
        }
        return instance;
    }

    @Override
    protected String getPrefsName(Context context) {
        return "__toollib_ticker_updatetime";
    }

    @Override
    protected int getPrefsMode(Context context) {
        return Context.MODE_PRIVATE;
    }

    /**
     * A new thread per tick keeps the scan off the receiver's thread. Holding the lock blocks
     * addTicker and removeTicker until the scan ends, but schedule only posts tasks or starts
     * threads, so onCheck runs outside the lock.
     */
    void runTickers() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (TickerManager.this) {
                    for (Ticker ticker : tickers) {
                        if (ticker == null) {
                            continue;
                        }
                        if (ticker.shouldRun(context)) {
                            ticker.schedule(context);
                        }
                    }
                }
            }
        }).start();
    }

    public synchronized void addTicker(Context context, Ticker ticker) {
        if (ticker == null) {
            return;
        }
        // Membership uses equals, so a ticker that is already added is ignored; start2 clears
        // stopped so that a removed ticker can be added back.
        if (!tickers.contains(ticker)) {
            ticker.start2();
            tickers.add(ticker);
        }
    }

    public synchronized void removeTicker(Context context, Ticker ticker) {
        if (ticker == null) {
            return;
        }
        if (tickers.contains(ticker)) {
            ticker.stop();
            tickers.remove(ticker);
        }
    }

}
