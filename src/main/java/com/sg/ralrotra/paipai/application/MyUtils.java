package com.sg.ralrotra.paipai.application;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Process helpers for the application class.
 */
public class MyUtils {

    /**
     * The name of the running process with this pid, or null when it is not found.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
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
