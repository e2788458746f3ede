/*
 * Collects diagnostic fields about a throwable as key/value entries through ActionLogger, then
 * logs a closing entry that marks it as a crash or a handled exception. buildReport collects on
 * the calling thread and returns the stack trace. logException prints only in debug builds and
 * otherwise hands collection to the main thread. Both routes share collectDetails, which gathers
 * the reason, stack, link-error data, page stack, network, location, process, memory and CPU
 * fields.
 */
package com.baidu.baidumaps.common.crash;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.AppConstants;
import com.baidu.mapframework.commonlib.utils.ProcessUtil;
import com.baidu.mapframework.component2.storage.ComFileUtil;
import com.baidu.mapframework.component2.comcore.provider.ComProviderHelper;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.nativeloader.NativeLibLoader;
import com.baidu.platform.comapi.statistics.ActionLogger;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comjni.util.NativeDiagnostics;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CrashReporter {

    private static final String TAG = CrashReporter.class.getName();

    /**
     * Bound to the main Looper when the class loads, so runnables posted from any thread run later
     * on the main thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static String buildReport(Throwable throwable) {
        return collectCrashInfo(throwable);
    }

    /**
     * Detail entries are logged first, then the component summary, then the crashlog entry last.
     * The returned text is the innermost cause's stack trace.
     */
    private static String collectCrashInfo(Throwable throwable) {
        String crashInfo = collectDetails(throwable);
        ActionLogger.getInstance().log("coms_info", ComProviderHelper.getComsSummary());
        ActionLogger.getInstance().log("crashlog");
        return crashInfo;
    }

    /**
     * Returns at once. Outside debug builds, recordException runs later on the main thread and the
     * text it returns is discarded.
     */
    public static void logException(final Throwable throwable) {
        if (AppConstants.DEBUG) {
            LogUtil2.log(TAG, "exceptionLog " + throwable);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    recordException(throwable);
                }
            });
        }
    }

    /**
     * Same detail collection as a crash, but it closes with an error exception_type and the
     * exceptionlog entry instead of the component summary and crashlog.
     */
    private static String recordException(Throwable throwable) {
        String exceptionInfo = collectDetails(throwable);
        ActionLogger.getInstance().log("exception_type", "error");
        ActionLogger.getInstance().log("exceptionlog");
        return exceptionInfo;
    }

    /**
     * The stack comes from the innermost cause, while the reason uses the outer throwable. For A
     * caused by B caused by C, reason is A's toString and detail is C's trace.
     */
    private static String collectDetails(final Throwable throwable) {
        Throwable cause = throwable;
        Throwable errCause = cause;
        while (cause != null) {
            errCause = cause;
            cause = cause.getCause();
        }
        String stackTrace = NativeDiagnostics.getStackTrace(errCause);
        // 抛出的异常
        ActionLogger.getInstance().log("reason", throwable.toString());
        // 异常堆栈
        ActionLogger.getInstance().log("detail", stackTrace);

        // 如果是UnsatisfiedLinkError，需要上报maps,nl_fail 和 nl_success
        if (!TextUtils.isEmpty(stackTrace)
                && stackTrace.contains("UnsatisfiedLinkError")) {
            // Only for link errors, this process's memory map from /proc and the native loader's
            // failed and loaded library lists are added. A read error is only written to the local
            // log.
            int pid = android.os.Process.myPid();
            String smapsPath = "/proc/" + pid + "/maps";
            File smapsFile = new File(smapsPath);
            if (smapsFile.exists()) {
                try {
                    String maps = new String(ComFileUtil.readBytes(smapsFile));
                    ActionLogger.getInstance().log("maps", maps);
                } catch (IOException ex) {
                    LogUtil2.log(TAG, "smapsFile exception", ex);
                }
            }

            // Any throwable here is ignored, so the remaining fields are still collected.
            try {
                NativeLibLoader libLoader = NativeLibLoader.getInstance();
                ActionLogger.getInstance().log("nl_fail",
                        libLoader.getFailedLibraries().toString());
                ActionLogger.getInstance().log("nl_success",
                        libLoader.getLoadedLibraries().toString());
            } catch (Throwable ex) {
                // don't need handle this exception
            }
        }

        // 上报任务栈信息
        String pageStack = TaskManagerFactory.getTaskManager().dump();
        ActionLogger.getInstance().log("pages", "" + pageStack);
        ActionLogger.getInstance().log("net", SysOSAPIv2.getInstance().getNetType());

        // 上报locx locy
        if (LocationManager.getInstance().isLocationValid()) {
            // The int cast drops the fraction, so 116.8 is logged as 116. When the location is not
            // valid, nothing is logged.
            ActionLogger.getInstance().log("locx", (int) LocationManager.getInstance().getCurLocation(null).longitude);
            ActionLogger.getInstance().log("locy", (int) LocationManager.getInstance().getCurLocation(null).latitude);
        }
        // 检测当前进程是否已经不存在，pid，uid，process name
        try {
            // isRelease stays true only if no running process has this pid; in that case pid:uid
            // and the package's processes are logged instead of a process name. Any failure in
            // this block is swallowed so the later fields are still logged.
            boolean isRelease = true;
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager)BaiduMapApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
            Iterator proIterator=procList.iterator();
            while(proIterator.hasNext()){
                ActivityManager.RunningAppProcessInfo info=(ActivityManager.RunningAppProcessInfo)proIterator.next();
                if(info.pid == pid){
                    isRelease = false;
                    ActionLogger.getInstance().log("processname", info.processName);
                    break;
                }
            }
            if (isRelease) {
                ActionLogger.getInstance().log("crash_pid_uid",pid + ":" + android.os.Process.myUid());

                HashMap<Integer, String> pidMap = ProcessUtil.getPidsByPackageName(BaiduMapApplication.getInstance());
                if(pidMap.size() > 0){
                    StringBuilder sb = new StringBuilder();
                    for(int pidi:pidMap.keySet()){
                        // Each pid is written as pid:name plus a bar, so pids 101 and 102 give
                        // 101:a|102:b|.
                        sb.append(pidi).append(":").append(pidMap.get(pidi)).append("|");
                    }
                    ActionLogger.getInstance().log("pids", sb.toString());
                }
            }

        }catch (Throwable e) {
        }
        // 获取内存情况
        String mem_info  = NativeDiagnostics.getMemInfo();
        ActionLogger.getInstance().log("mem_info", mem_info);
        
        ActionLogger.getInstance().log("cpu_abi", Build.CPU_ABI);
        // CPU_ABI2 exists from API level 8 (FROYO), so older systems skip it.
        if (Build.VERSION_CODES.FROYO <= Build.VERSION.SDK_INT)
            ActionLogger.getInstance().log("cpu_abi2", Build.CPU_ABI2);
        ActionLogger.getInstance().log("active_thread", String.valueOf(Thread.activeCount()));
        
        return stackTrace;
    }

}
