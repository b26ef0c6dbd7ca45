/*
 * Turns system Wi-Fi broadcasts into calls on a single process-wide listener, and adds helpers to
 * turn Wi-Fi on and to read the connected network's name. register swaps in the listener, and only
 * the first time installs one receiver on the application context. That receiver stays for the
 * process and reads the current listener field on each broadcast, so unregister only has to clear
 * the field. Connection broadcasts call onConnected with the name from getWifiName, and Wi-Fi
 * state broadcasts map to the other callbacks.
 */
package com.ch.castto.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

/**
 * Follows the Wi-Fi state and tells the one registered listener of each change.
 */
public class WifiStateMonitor {

    public interface WifiStateListener {
        void onWifiEnabling();

        void onConnected(String ssid);

        void onWifiDisabling();

        void onWifiDisabled();

        void onWifiUnknown();
    }

    /**
     * Built eagerly, so every caller shares one listener slot and one receiver.
     */
    private static final WifiStateMonitor INSTANCE = new WifiStateMonitor();

    private WifiStateListener listener;
    /**
     * Set once and never cleared, so the broadcast receiver is registered at most once in the
     * process.
     */
    private boolean registered;

    public static WifiStateMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * A later listener takes the place of the earlier one.
     */
    public void register(Context context, WifiStateListener listener) {
        // The listener is stored before the registered check, so a second register still replaces
        // the listener even though no new receiver is made.
        this.listener = listener;
        if (registered) {
            return;
        }
        registered = true;
        IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Registered on the application context, so it is not tied to the caller's Activity;
        // nothing here unregisters it.
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Copied into a local, so the null check and the callback use the same value even
                // if unregister runs in between.
                WifiStateListener listener = WifiStateMonitor.this.listener;
                if (listener == null) {
                    return;
                }
                // A network-state broadcast reports only connects, and ignores disconnects and
                // other states. The return keeps such a broadcast out of the Wi-Fi state switch
                // below.
                if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                    NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (info != null && info.isConnected()) {
                        listener.onConnected(getWifiName(context));
                    }
                    return;
                }
                // A missing extra defaults to unknown, so it lands in the default branch.
                switch (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)) {
                    case WifiManager.WIFI_STATE_ENABLING:
                        listener.onWifiEnabling();
                        break;
                    case WifiManager.WIFI_STATE_DISABLING:
                        listener.onWifiDisabling();
                        break;
                    case WifiManager.WIFI_STATE_DISABLED:
                        listener.onWifiDisabled();
                        break;
                    // Enabled calls nothing; the listener learns of a usable network only through
                    // onConnected above.
                    case WifiManager.WIFI_STATE_ENABLED:
                        break;
                    // WIFI_STATE_UNKNOWN and any value not listed above end here.
                    default:
                        listener.onWifiUnknown();
                        break;
                }
            }
        }, filter);
    }

    /**
     * Drops the listener, if it is still the registered one.
     */
    public void unregister(WifiStateListener listener) {
        // Compared by identity, so when an older listener unregisters it cannot clear a newer one
        // that replaced it.
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    /**
     * Apps may turn Wi-Fi on themselves only before Android 10; from then on the system's Wi-Fi
     * panel opens.
     */
    public void enableWifi(Context context) {
        // Q is API level 29, Android 10.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            manager.setWifiEnabled(true);
        } else {
            Intent intent = new Intent(Settings.Panel.ACTION_WIFI);
            // The new-task flag is needed because the context may be the application context
            // rather than an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * The connected network's name without quotes, or "" when there is none.
     */
    public String getWifiName(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null) {
            return "";
        }
        // A name wrapped in double quotes, such as "\"Home\"", loses them to give Home; a name
        // without both quotes comes back unchanged. The length check keeps a lone quote character
        // from reaching substring(1, 0).
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
