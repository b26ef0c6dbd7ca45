/*
 * Turns AdMob ad values into Firebase analytics events and counts only amounts in US dollars. Each
 * accepted value is logged on its own. It is then added to two micro-dollar accumulators, which
 * are loaded from AdMobPreference when the singleton is created and persisted after every change.
 * One is a first-day total that fires each milestone event once. The other is a running total that
 * is logged and reset whenever it reaches 50000 micros. trackAdValue is synchronized, so
 * concurrent values update both counters one at a time.
 */
package com.dorroto.sdk.amberadsdk.admob.value;

import android.os.Bundle;

import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.google.android.gms.ads.AdValue;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeUnit;

/**
 * send default AdMob ad value data as follows:
 *
 * AC25 design key:
 *
 * event name : user_ad_value_ac25_xx
 * upload sum of ad value during the first day after the first open.
 * event name description :
 *
 * $(->0.01) : user_ad_value_ac25_01
 * $(->0.02) : user_ad_value_ac25_02
 * $(->0.05) : user_ad_value_ac25_05
 * $(->0.1) : user_ad_value_ac25_1
 * $(->0.15) : user_ad_value_ac25_15
 * $(->0.2) : user_ad_value_ac25_2
 *
 * AC30 design key:
 *
 * event name : user_ad_value_ac30_05_new
 * upload sum of ad value each time it reaches 0.05$, then start again from 0.
 * value key : value (ad value data)
 */
public class AdMobAdValueUploadManager {

    @Retention(RetentionPolicy.SOURCE)
    public @interface AC25Define {}
    private static final String AC25_EVENT_001 = "user_ad_value_ac25_01";
    private static final String AC25_EVENT_002 = "user_ad_value_ac25_02";
    private static final String AC25_EVENT_005 = "user_ad_value_ac25_05";
    private static final String AC25_EVENT_010 = "user_ad_value_ac25_1";
    private static final String AC25_EVENT_015 = "user_ad_value_ac25_15";
    private static final String AC25_EVENT_020 = "user_ad_value_ac25_2";

    @Retention(RetentionPolicy.SOURCE)
    public @interface AdValueDefine {}
    private static final String AD_VALUE_001 = "user_ad_value_ac30_05_new";

    /**
     * Created when the class loads, which reads the stored counters and so needs the GlobalConfig
     * context to be available by then.
     */
    private static final AdMobAdValueUploadManager instance = new AdMobAdValueUploadManager();
    private long ac25Micros;
    /**
     * Micros since the last AC30 event; it is reset to 0 whenever it reaches 50000.
     */
    private long ac30Micros;

    private AdMobAdValueUploadManager() {
        ac25Micros = AdMobPreference.getInstance().getAc25Micros();
        ac30Micros = AdMobPreference.getInstance().getAc30Micros();
    }

    public static AdMobAdValueUploadManager getInstance() {
        return instance;
    }

    public synchronized void trackAdValue(AdValue value) {
        // A null value or any other currency is ignored, so neither accumulator moves.
        if (value != null && "USD".equalsIgnoreCase(value.getCurrencyCode())) {
            Bundle bundle = new Bundle();
            // Micros are converted to dollars; for example, 25000 micros gives 0.025.
            bundle.putDouble("value", value.getValueMicros() / 1000000d);
            bundle.putString("currency", value.getCurrencyCode());
            AnalyticsEvent.logEventWithParams("user_ad_value_new", bundle);

            trackAc25Milestones(value);
            trackAc30Total(value);
        }
    }

    private void trackAc25Milestones(AdValue value) {
        long diff = System.currentTimeMillis() - AmberAdSdk.getInstance().getFirstOpenTime();
        // Exactly one day after first open still counts; only a larger gap skips the milestones.
        if(diff > TimeUnit.DAYS.toMillis(1)) {
            // only ad value within the first day after the first open is counted
            return;
        }

        ac25Micros += value.getValueMicros();
        AdMobPreference.getInstance().setAc25Micros(ac25Micros);
        // Thresholds are in micros (10000 = $0.01), and one value can cross several of them: a
        // total going from 40000 to 110000 newly passes both the 50000 and 100000 checks in the
        // same call. Each fired event is flagged in preferences so it is logged at most once.
        if (ac25Micros >= 10000 && !AdMobPreference.getInstance().hasShown(AC25_EVENT_001)) {
            AdMobPreference.getInstance().markShown(AC25_EVENT_001);
            AnalyticsEvent.logEvent(AC25_EVENT_001);
        }

        if (ac25Micros >= 20000 && !AdMobPreference.getInstance().hasShown(AC25_EVENT_002)) {
            AdMobPreference.getInstance().markShown(AC25_EVENT_002);
            AnalyticsEvent.logEvent(AC25_EVENT_002);
        }

        if (ac25Micros >= 50000 && !AdMobPreference.getInstance().hasShown(AC25_EVENT_005)) {
            AdMobPreference.getInstance().markShown(AC25_EVENT_005);
            AnalyticsEvent.logEvent(AC25_EVENT_005);
        }

        if (ac25Micros >= 100000 && !AdMobPreference.getInstance().hasShown(AC25_EVENT_010)) {
            AdMobPreference.getInstance().markShown(AC25_EVENT_010);
            AnalyticsEvent.logEvent(AC25_EVENT_010);
        }

        if (ac25Micros >= 150000 && !AdMobPreference.getInstance().hasShown(AC25_EVENT_015)) {
            AdMobPreference.getInstance().markShown(AC25_EVENT_015);
            AnalyticsEvent.logEvent(AC25_EVENT_015);
        }

        if (ac25Micros >= 200000 && !AdMobPreference.getInstance().hasShown(AC25_EVENT_020)) {
            AdMobPreference.getInstance().markShown(AC25_EVENT_020);
            AnalyticsEvent.logEvent(AC25_EVENT_020);
        }
    }

    private void trackAc30Total(AdValue value) {
        ac30Micros += value.getValueMicros();
        // The whole total is logged, not just 0.05: values of 30000 and then 40000 micros give one
        // event with value 0.07. Counting then restarts at zero with no carry-over.
        if (ac30Micros >= 50000) {
            Bundle bundle = new Bundle();
            bundle.putDouble("value", ac30Micros / 1000000d);
            bundle.putString("currency", value.getCurrencyCode());
            AnalyticsEvent.logEventWithParams(AD_VALUE_001, bundle);

            // clean up
            ac30Micros = 0L;
        }
        // Persisted whether or not an event fired, so a partial total survives restarts.
        AdMobPreference.getInstance().setAc30Micros(ac30Micros);
    }
}
