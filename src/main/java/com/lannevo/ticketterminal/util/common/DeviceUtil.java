package com.lannevo.ticketterminal.util.common;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class DeviceUtil {
    /**
     * @return the name of the app's process with this pid, or null when none is found
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
