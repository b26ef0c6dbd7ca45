/*
 * Exposes native encryption, decryption and request-signing routines through static methods, and
 * loads the native library once when the class is first initialised. Each routine takes a method
 * version (V1 or V2) and an app id. The shorter overloads take the app id from a process-wide
 * default set by setDefaultId, which is 0 until it is set.
 */
package com.renrafen.lib.security;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NET {

    /**
     * Read at each call, so a later setDefaultId changes the id used by every subsequent
     * short-form call.
     */
    private static int sDefaultId;
    public static final int SIGN_V1 = 1;
    public static final int SIGN_V2 = 2;

    public static final int DECRYPT_V1 = 1;
    public static final int DECRYPT_V2 = 2;

    public static final int ENCRYPT_V1 = 1;
    public static final int ENCRYPT_V2 = 2;

    static {
        System.loadLibrary("amber_security");
    }

    /**
     * Source-retained, so it marks parameters for readers and tools but does not limit the int
     * values passed at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AppId {
        int WALLPAPER = 0;
        int CALLER = 1;
        int EASE = 2;
        int WEATHER_GEO = 3;
        int DAILY_LUCKY = 4;
        int DAILY_NEWS = 5;
        int DAILY_SALE = 6;
        int TRACK_PACK = 7;
        int POLICE_SCANNER = 8;
    }

    public static void setDefaultId(@AppId int appId) {
        sDefaultId = appId;
    }

    public static String encrypt(String src, int method) {
        return encrypt(src, method, sDefaultId);
    }

    /**
     * Passes a null IV to the native routine.
     */
    public static String encrypt(String src, int method, @AppId int appId) {
        return encrypt(src, method, appId, null);
    }

    public static String[] getSign(String[] params, int method) {
        return getSign(params, method, sDefaultId);
    }

    public static String decrypt(String data, int method) {
        return decrypt(data, method, sDefaultId);
    }

    public static native String encrypt(String src, int method, @AppId int appId, byte[] iv);

    public static native String[] getSign(String[] params, int method, @AppId int appId);

    public static native String decrypt(String data, int method, @AppId int appId);
}
