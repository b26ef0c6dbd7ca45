/*
 * Fetches the device's country from a network lookup in the background and stores it in private
 * shared preferences, so later checks read it without a network call. initIpCountry must run and
 * succeed at least once before isUsCountry can answer true. A failed or skipped lookup leaves the
 * stored value as it was.
 */
package com.ch.castto.utils;

import android.content.Context;

import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.config.ServerConfig;
import com.renrafen.lib.net.Method;
import com.renrafen.lib.net.NetManager;

import java.util.Locale;

/**
 * The country this device is in, by its IP address, as the location server of the domain config
 * tells it: GET <server>/country answers a two-letter country code.
 */
public class IpCountry {

    /**
     * The index passed to the domain config's getServer to pick the server address.
     */
    private static final int LOCATION_SERVER = 8;
    private static final String PREFS_NAME = "ip_country";
    private static final String KEY_COUNTRY = "country";

    /**
     * Asks the server; the answer is kept for isUsCountry, and kept from the last start until it
     * comes.
     */
    public static void initIpCountry(Context context) {
        ServerConfig servers = GlobalConfig.getInstance().getDomainConfig();
        String server = servers == null ? null : servers.getServer(LOCATION_SERVER);
        // Without a config or an address, no request is made and the stored country stays as it
        // was.
        if (server == null) {
            return;
        }
        NetManager.getInstance().fastRequestStringAsync(context, server + "/country", Method.GET, null, null,
                new NetManager.FastCallback<String>() {
                    @Override
                    public void onSuccess(Context context, String result) {
                        String country = result.trim().toUpperCase(Locale.US);
                        // A reply such as " us\n" is stored as "US"; any reply that is not two
                        // characters long after trimming is dropped.
                        if (country.length() == 2) {
                            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                                    .putString(KEY_COUNTRY, country).apply();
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

    public static boolean isUsCountry(Context context) {
        // The default "" means no lookup has ever succeeded, which reads as not US.
        return "US".equals(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_COUNTRY, ""));
    }
}
