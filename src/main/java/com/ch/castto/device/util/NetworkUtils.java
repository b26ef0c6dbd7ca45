package com.ch.castto.device.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * 网络工具类
 */

public class NetworkUtils {
    /**
     * Returns the first non-loopback address of the requested family, upper-cased, in interface
     * order. An IPv6 result loses its zone suffix, so "FE80::1%WLAN0" becomes "FE80::1". If
     * nothing matches or anything throws, the result is an empty string, never null. When the
     * system property "org.jupnp.network.useAddresses" names the addresses that casting uses, the
     * first of them is the answer.
     */
    public static String getLocalIpAddress(boolean useIPv4) {
        String useAddresses = System.getProperty("org.jupnp.network.useAddresses");
        if (useAddresses != null && !useAddresses.isEmpty()) {
            return useAddresses.split(",")[0].trim();
        }
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress().toUpperCase();
                        boolean isIPv4 = addr instanceof Inet4Address;
                        if (useIPv4) {
                            if (isIPv4)
                                return sAddr;
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                return delim < 0 ? sAddr : sAddr.substring(0, delim);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // any failure falls back to an empty address
        }
        return "";
    }

    public static boolean isNotNull(Object object) {
        return !isNull(object);
    }

    public static boolean isNull(Object object) {
        return object == null;
    }
}
