/*
 * Reads this app's own version code and version name from the package manager. A missing manager,
 * missing package info or any thrown exception becomes a fixed fallback: -1 for the code and
 * "can_not_find_version_name" for the name.
 */
package com.renrafen.lib.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppVersionUtils {

    public final static int getVersionCode(Context context) {

        try {
            // 获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return -1;
            }
            // Flags of 0 request only basic package info, which is enough for both version fields.
            PackageInfo packInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            if (packInfo == null) {
                return -1;
            }
            return packInfo.versionCode;
        } catch (Exception e) {
            return -1;
        }
    }


    public final static String getVersionName(Context context) {

        try {
            // 获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return "can_not_find_version_name";
            }
            PackageInfo packInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            if (packInfo == null) {
                return "can_not_find_version_name";
            }
            // versionName itself can be null if the package declares none, so callers may still
            // receive null.
            return packInfo.versionName;
        } catch (Exception e) {
            return "can_not_find_version_name";
        }
    }
}
