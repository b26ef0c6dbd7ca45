/*
 * Keeps the ad value counters and the fired-milestone flags in a private SharedPreferences file,
 * using the context taken from GlobalConfig when the singleton is created.
 */
package com.dorroto.sdk.amberadsdk.admob.value;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrafen.lib.config.GlobalConfig;

class AdMobPreference {

    private static final AdMobPreference instance = new AdMobPreference();

    private Context context;
    private AdMobPreference() {
        context = GlobalConfig.getInstance().getGlobalContext();
    }

    public static AdMobPreference getInstance() {
        return instance;
    }

    private SharedPreferences.Editor getEditor() {
        return context.getSharedPreferences("_lib_ad_sp_admob", Context.MODE_PRIVATE).edit();
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences("_lib_ad_sp_admob", Context.MODE_PRIVATE);
    }

    /**
     * Counters read 0 when never written; flags read false.
     */
    public long getAc25Micros() {
        return getPreferences().getLong("ad_value_micros_ac_25", 0L);
    }

    public long getAc30Micros() {
        return getPreferences().getLong("ad_value_micros_ac_30", 0L);
    }

    public boolean hasShown(String key) {
        return getPreferences().getBoolean(key, false);
    }

    /**
     * Each setter opens a fresh editor and uses apply(). The write to disk is queued in the
     * background, while later reads through these preferences see the new value at once.
     */
    public void setAc25Micros(long micros) {
        getEditor().putLong("ad_value_micros_ac_25", micros).apply();
    }

    public void setAc30Micros(long micros) {
        getEditor().putLong("ad_value_micros_ac_30", micros).apply();
    }

    public void markShown(String key) {
        getEditor().putBoolean(key, true).apply();
    }
}
