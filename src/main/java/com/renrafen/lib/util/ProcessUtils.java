/*
 * Finds the current process's name by matching its pid against the running processes that
 * ActivityManager reports. That name is then used to tell the main process from secondary ones,
 * whose names contain a colon.
 */
package com.renrafen.lib.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.regex.Pattern;

public class ProcessUtils {
    private static final Pattern PROCESS_SUFFIX_PATTERN = Pattern.compile("[^:]+:([^:]+)");

    public static String getProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Returns "" when the service or the process list is unavailable, but null when no
            // entry matches or an exception is thrown.
            if (manager == null) {
                return "";
            }
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            if (processes == null || processes.size() == 0) {
                return "";
            }
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** 是否是主进程 */
    public static boolean isMainProcess(Context context) {
        String processName = getProcessName(context);
        // A null or empty name counts as main, so a failed lookup reports the main process;
        // "app:push", for example, is not main.
        return TextUtils.isEmpty(processName) || !processName.contains(":");
    }

}
