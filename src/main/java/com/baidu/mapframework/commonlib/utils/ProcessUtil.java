package com.baidu.mapframework.commonlib.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * 本应用的进程
 */
public class ProcessUtil {
    private static List<ActivityManager.RunningAppProcessInfo> processes(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am == null ? null : am.getRunningAppProcesses();
    }

    /** 当前进程是不是主进程（进程名等于包名） */
    public static boolean isMainProcess(Context context) {
        List<ActivityManager.RunningAppProcessInfo> list = processes(context);
        if (list == null) {
            return true;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : list) {
            if (info.pid == pid) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return true;
    }

    /** 本应用各进程号（进程名以包名开头），不含当前进程 */
    public static int[] getPids(Context context) {
        HashMap<Integer, String> map = getPidsByPackageName(context);
        map.remove(android.os.Process.myPid());
        int[] pids = new int[map.size()];
        int i = 0;
        for (int pid : map.keySet()) {
            pids[i++] = pid;
        }
        return pids;
    }

    /** 进程号到进程名：进程名以包名开头的 */
    public static HashMap<Integer, String> getPidsByPackageName(Context context) {
        HashMap<Integer, String> map = new HashMap<Integer, String>();
        List<ActivityManager.RunningAppProcessInfo> list = processes(context);
        if (list != null) {
            String pkg = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.processName != null && info.processName.startsWith(pkg)) {
                    map.put(info.pid, info.processName);
                }
            }
        }
        return map;
    }
}
