/*
 * Startup work run as a StartupTask. It installs the crash handler, records the start, and
 * initialises storage, the secondary SDK and the map data engine thread. It then creates the
 * cloud-control and location managers, applies the push and location policy through the given
 * LocationPushCallback, and finally counts down the latch it was given.
 */
package com.baidu.baidumaps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.baidu.baidumaps.common.app.startup.StartupTask;
import com.baidu.baidumaps.common.crash2.CrashHandler;
import com.baidu.baidumaps.common.usage.UsageStats;
import com.baidu.mapframework.common.cloudcontrol.CloudControlManager;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.MapSdk;

import java.util.List;
import java.util.concurrent.CountDownLatch;

class StartupInitTask extends StartupTask {
    private Context context;

    private CountDownLatch doneLatch;

    private LocationPushCallback callback;

    StartupInitTask(Context context, CountDownLatch doneLatch, LocationPushCallback callback) {
        this.context = context;
        this.doneLatch = doneLatch;
        this.callback = callback;
    }

    @Override
    public void execute(Object... params) {
        // 替换默认的异常捕获器
        Thread.UncaughtExceptionHandler duncaughtExceptionHandler = Thread
                .getDefaultUncaughtExceptionHandler();
        // The current default handler is read first and passed into the CrashHandler that replaces
        // it.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(duncaughtExceptionHandler));

        UsageStats.getInstance().recordStart();

        StorageSettings.getInstance().initialize(context);

        MapSdk.startSecondary();
        MapViewFactory.getInstance().startDataEngineThread();

        // 初始化云控管理器
        CloudControlManager.getInstance();

        // 初始化构造LocationManager（包括定位）
        LocationManager.getInstance().init(context);
        // 需要施行的push定位策略
        callback.dispatchPushAndLocation();
        // 通知初始化完成
        doneLatch.countDown();
    }

    /**
     * Resolve the APP's default browser.
     * 
     * @return "package/activity" of the first activity handling web links, or
     *         an empty string.
     */
    private String resolveDefaultBrowser() {
        String browser = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            String baiduUrl = "http://m.baidu.com";
            Uri uri = Uri.parse(baiduUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfoList == null || resolveInfoList.isEmpty()) {
                return browser;
            }
            browser = resolveInfoList.get(0).activityInfo.packageName + "/"
                    + resolveInfoList.get(0).activityInfo.name;
            return browser;
        } catch (Exception e) {

        }
        return browser;
    }
}
