package com.ch.castto.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ch.castto.bean.InstallBean;

import java.util.ArrayList;
import java.util.List;

public class InstalledAppScanner {

    /**
     * Filled on the first call and kept for the life of the process. Apps installed or removed
     * afterwards are not reflected.
     */
    private static List<InstallBean> cachedApps = null;

    /**
     * Results come back in the order of this array, not in install order.
     */
    public static String[] KNOWN_VIDEO_PACKAGES = new String[]{
            "video.like",
            "com.google.android.videos",
            "com.google.android.youtube",
            "com.ted.android",
            "org.videolan.vlc",
            "com.mxtech.videoplayer.ad",
            "com.zhiliaoapp.musically",
            "com.netflix.mediaclient",
            "com.disney.disneyplus",
            "com.hulu.plus",
            "com.tubit",
            "com.amazon.avod.thirdpartyclient",
            "com.google.android.apps.youtube.kids",
            "tv.twitch.android.app",
            "com.google.android.apps.youtube.unplugged",
            "com.scee.psxandroid",
            "com.nbcuni.nbc",
            "com.fox.now",
            "com.hbo.hbonow",
            "com.imdb.mobile",
            "com.android.chrome",
            "org.mozilla.firefox",
    };

    /**
     * Returns the shared cached list. It is empty when no known package is installed or when the
     * package list is null.
     */
    public static List<InstallBean> getInstalledVideoApps(Context context) {
        if (cachedApps != null) {
            return cachedApps;
        }

        cachedApps = new ArrayList<>();
        PackageManager pckManager = context.getPackageManager();
        List<PackageInfo> packageInfo = pckManager.getInstalledPackages(0);

        if (packageInfo != null) {
            for (int index = 0; index < KNOWN_VIDEO_PACKAGES.length; index++) {
                for (int j = 0; j < packageInfo.size(); j++) {
                    String packageName = packageInfo.get(j).packageName;
                    if (TextUtils.equals(packageName, KNOWN_VIDEO_PACKAGES[index])) {
                        InstallBean appBean = new InstallBean();

                        PackageInfo packageInfoItem = packageInfo.get(j);
                        appBean.setDrawable(packageInfoItem.applicationInfo.loadIcon(pckManager));
                        String appName = packageInfoItem.applicationInfo.loadLabel(pckManager).toString();
                        appBean.setName(appName);
                        appBean.setPackageName(packageName);
                        cachedApps.add(appBean);
                        // Each known package is added at most once.
                        break;
                    }
                }
            }
        }
        return cachedApps;
    }
}
