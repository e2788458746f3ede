/*
 * Installed as an uncaught-exception handler, this decides whether a crash ends the process and,
 * if it does, runs the shutdown steps. uncaughtException asks shouldKill, which spares only two
 * known errors on threads other than the main one, matched through getRootCause. Spared errors are
 * only logged through the crash package's CrashReporter. For fatal errors it builds a report, then
 * in the finally block sends it, records the crash time, opens the home screen when the app is in
 * the foreground in its main process, posts a FallbackEvent and ends the process. The static
 * handlingCrash flag is shared by all instances.
 */
package com.baidu.baidumaps.common.crash2;

import android.content.Intent;
import android.os.Looper;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.event.FallbackEvent;
import com.baidu.baidunavis.navirecover.NaviRecoveryManager;
import com.baidu.mapframework.AppState;
import com.baidu.mapframework.commonlib.utils.ProcessUtil;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeoutException;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    Thread.UncaughtExceptionHandler defaultHandler;
    private static volatile boolean handlingCrash = false;

    public CrashHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        super();
        this.defaultHandler = defaultHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any exception that arrives while the flag is set returns at once instead of starting a
        // second report, including one thrown during the shutdown below.
        if (handlingCrash)
            return;
        handlingCrash = true;

        // Starts as true so that, if anything in the try block throws before shouldKill answers,
        // the finally block still ends the process, only without a report.
        boolean doKill = true;
        boolean needReport = false;
        String reportText = null;
        try {
            String des = ex.toString();
            doKill = shouldKill(thread, ex);
            ex.printStackTrace();
            // Class-loading errors are logged but never get a built report; the process is still
            // ended when doKill is true.
            if (des.contains("java.lang.NoClassDefFoundError")
                    || des.contains("java.lang.ClassNotFoundException")) {
                com.baidu.baidumaps.common.crash.CrashReporter
                        .logException(ex);
            } else {
                if (!doKill) {
                    com.baidu.baidumaps.common.crash.CrashReporter
                            .logException(ex);
                } else {
                    reportText = com.baidu.baidumaps.common.crash.CrashReporter
                            .buildReport(ex);
                    needReport = true;
                }
            }
        } catch (final Throwable e) {
            // 忽略处理过程中的异常
        } finally {
            if (doKill) {
                if (needReport && reportText != null) {
                    new CrashReporter().report(reportText);
                }
                //保存崩溃时间
                new NaviRecoveryManager().markCrashTime();
                if (AppState.getState() == AppState.FORGROUND && ProcessUtil.isMainProcess(BaiduMapApplication.getInstance())) {
                    goHome();
                }
                EventBus.getDefault().post(new FallbackEvent());
                com.czbix.Process.killProcess(android.os.Process.myPid());
                System.exit(10);
            }
        }
    }

    /**
     * Returns true unless the thread is not the main looper's thread and the root cause is a
     * finalize timeout or the named NoSuchMethodError, both matched by message text. If the thread
     * check throws, or reading the root cause throws, the answer stays true.
     */
    private static boolean shouldKill(Thread thread, Throwable ex) {
        boolean kill = true;
        boolean fine = true;
        try {
            if (thread == Looper.getMainLooper().getThread()) {
                fine = true;
            } else {
                fine = false;
            }
        } catch (Throwable e1) {
            // 如果无法确定线程信息，则默认杀掉自己，重新启动一遍
            fine = true;
        }

        if (fine == false) {
            try {
                ex = getRootCause(ex);
                String msg = ex.getLocalizedMessage();
                if (ex instanceof TimeoutException && msg != null
                        && msg.contains(".finalize() timed out after")) {
                    kill = false;
                } else if (ex instanceof NoSuchMethodError && msg != null
                        && msg.contains("android.app.ANRAppManager.dumpMessageHistory")) {
                    kill = false;
                }
            } catch (Throwable e) {
            }
        }

        return kill;
    }

    private static Throwable getRootCause(Throwable ex) {
        Throwable root = ex;
        while (root != null && root.getCause() != null) {
            root = root.getCause();
        }
        return root;
    }

    private void goHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaiduMapApplication.getInstance().startActivity(intent);
    }

}
