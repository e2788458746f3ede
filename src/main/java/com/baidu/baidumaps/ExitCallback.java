/*
 * Ends the whole app on exit. A background thread kills the other processes chosen by
 * ProcessKillHelper and then its own process. Meanwhile a main-thread message, queued one second
 * ahead, calls killProcess and System.exit if the thread has not finished by then.
 */
package com.baidu.baidumaps;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.mapframework.app.AppLifecycleCallbacks;
import com.baidu.platform.comapi.util.LogUtil2;

/** 退出时直至进程结束的回调 */
class ExitCallback extends AppLifecycleCallbacks.Adapter {
    private Handler exitHandler;

    public ExitCallback() {
        exitHandler = new ExitHandler();
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onExit() {
        // 兜底：1 秒后仍未退出则由主线程结束进程
        exitHandler.sendEmptyMessageDelayed(201, 1000);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int[] needKilledPids = ProcessKillHelper.findPidsToKill();
                    // 结束同 uid 下的其他进程
                    if (needKilledPids != null && needKilledPids.length > 0) {
                        for (int pid : needKilledPids) {
                            android.os.Process.killProcess(pid);
                            Thread.sleep(10);
                        }
                    }
                } catch (Exception e) {
                    LogUtil2.logException("ExitCallback", "", e);
                } finally {
                    exitHandler.removeMessages(201);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }
        }, BaiduMapApplication.class.getSimpleName() + "-exitApp").start();
    }

    /**
     * Uses the main looper, so message 201 is handled on the main thread whichever thread built
     * the callback.
     */
    private static class ExitHandler extends Handler {
        public ExitHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 201:
                    com.czbix.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
