/*
 * Picks the process IDs to kill on exit: those running under the app's uid that are absent from
 * the list ProcessUtil returns for the app context.
 */
package com.baidu.baidumaps;

import com.baidu.mapframework.commonlib.utils.ProcessUtil;
import com.baidu.platform.comapi.MapSdk;

import java.util.ArrayList;

/** 用于 KillProcess 时查找需要被同时杀掉的进程的 PID 列表的辅助类 */
public class ProcessKillHelper {
    /** 查找需要同时被杀掉的进程PID列表，出错时返回 null。 */
    public static int[] findPidsToKill() {
        // Example: an app list of {100, 101} and a uid list of {100, 101, 205} give {205}. If the
        // app list is null or empty, the result is an empty array, not null.
        int[] result;
        try {
            int myUid = android.os.Process.myUid();
            int[] inKill = ProcessUtil.getPids(MapSdk.getAppContext());
            int[] ttsKill = com.baidu.android.processutil.ProcessUtil.getPidsByUid(myUid);
            ArrayList<Integer> killList = new ArrayList<Integer>();
            if (inKill != null && inKill.length > 0) {
                if (ttsKill != null && ttsKill.length > 0) {
                    for (int kpid : ttsKill) {
                        if (!containsPid(inKill, kpid)) {
                            killList.add(kpid);
                        }
                    }
                }
            }
            int len = killList.size();
            // Copies the boxed list into a primitive array of the same length.
            result = new int[killList.size()];
            for (int i = 0; i < len; i++) {
                result[i] = killList.get(i);
            }
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * Linear scan; a null or empty array is treated as containing nothing.
     */
    private static boolean containsPid(int[] pids, int pid) {
        if (pids == null || pids.length == 0) {
            return false;
        }
        for (int n : pids) {
            if (n == pid) {
                return true;
            }
        }
        return false;
    }
}
