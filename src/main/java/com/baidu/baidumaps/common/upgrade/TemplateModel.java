/*
 * Brings one template module's on-disk resources up to date and reports when it is done.
 * startUpdate picks a starting point on a worker thread. If the external copy is missing or older
 * than the bundled assets, copyAssets seeds it first; then requestIncrementalUpdate asks
 * OnlineUpdater for a newer package. The updater answers through onVersionInfo and
 * onDownloadComplete, which lead to a download and then unzipModule. Every branch, whether it
 * succeeds or fails, ends in verifyModule, which posts to the main thread to unregister and notify
 * the listener. A listener must be set before startUpdate, or the end of the run is never
 * reported.
 */
package com.baidu.baidumaps.common.upgrade;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.platform.comapi.template.CarRouteHelper;
import com.baidu.platform.comapi.template.ModuleType;
import com.baidu.platform.comapi.template.OnlineUpdater;
import com.baidu.platform.comapi.template.OnlineUpdaterItem;
import com.baidu.platform.comapi.template.PathManager;
import com.baidu.platform.comapi.util.LogUtil2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.zip.ZipFile;

public class TemplateModel implements OnlineUpdater.Callback {

    /**
     * Read on the main thread at the end of verifyModule; if it is null then, no completion is
     * reported and this model stays registered with the updater.
     */
    private TemplateUpdateListener listener;
    private PathManager pathManager = PathManager.getInstance();
    private OnlineUpdater updater = OnlineUpdater.getInstance();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ModuleType moduleType;
    /**
     * When true, verifyModule drops its thread to the lowest priority; copyAssets and unzipModule
     * always do so.
     */
    private boolean checkForeground = false;
    /**
     * Guards startUpdate: once it is set, later calls on this instance return at once.
     */
    private boolean running;

    public TemplateModel(ModuleType moduleType) {
        this.moduleType = moduleType;
    }

    public void setCheckForeground(boolean isCheckForeground) {
        checkForeground = isCheckForeground;
    }

    public void setTemplateUpdateListener(TemplateUpdateListener templateUpdateListener) {
        listener = templateUpdateListener;
    }

    public void startUpdate() {
        if (!running) {
            LogUtil2.debug("TemplateModel", moduleType.getName() + " 开始更新");
            running = true;
            new Thread() {
                @Override
                public void run() {
                    // Registering before any request is sent means the version-info and download
                    // callbacks cannot arrive before this model is listening.
                    updater.addListener(TemplateModel.this);
                    CarRouteHelper pathType = pathManager.getPathType(moduleType);
                    LogUtil2.debug("TemplateModel", moduleType.getName() + " 路径类型为 " + pathType);
                    // Stays empty if getVersion throws, which sends the flow to the asset copy
                    // below.
                    String version = "";
                    try {
                        version = pathManager.getVersion(moduleType);
                        String assetsVersion = pathManager.getPathVersion(moduleType, CarRouteHelper.ASSETS);
                        LogUtil2.debug("TemplateModel", "外部 version：" + version + "\tassets version:" + assetsVersion);
                        // 如果内置版本更高，则拷贝 assets 中的静态资源并使用最新版本号
                        if (pathManager.compareVersion(version, assetsVersion) < 0) {
                            pathType = CarRouteHelper.ASSETS;
                            LogUtil2.debug("TemplateModel", "内置版本更高!");
                        } else {
                            LogUtil2.debug("TemplateModel", "外置版本更高!");
                        }
                    } catch (Exception e) {
                        LogUtil2.debug("TemplateModel", moduleType.getName() + " 获取版本信息失败");
                    }
                    // An empty external version, or assets found newer, seeds from assets first;
                    // otherwise the existing copy is kept and only an incremental request is made.
                    // If getPathVersion threw after the version was read, the stored path type
                    // decides.
                    if (TextUtils.isEmpty(version) || pathType == CarRouteHelper.ASSETS) {
                        scheduleCopyAssets();
                    } else {
                        scheduleIncrementalRequest();
                    }
                }
            }.start();
        }
    }

    private void scheduleCopyAssets() {
        // Runs copyAssets inline when already on a worker thread, as when called from startUpdate,
        // and spawns a thread only on the main thread, so file copying never blocks the UI.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(TemplateModel.class.getSimpleName() + "-copyAssetsRes") {
                @Override
                public void run() {
                    copyAssets();
                }
            }.start();
        } else {
            copyAssets();
        }
    }

    private void copyAssets() {
        try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
            LogUtil2.debug("TemplateModel", moduleType.getName() + " 开始拷贝 assets 资源");
            // The path type switches to PATHA only after both the resource copy and the config
            // copy succeed; an IOException from either leaves the old path type in place and jumps
            // to verification.
            File externalCachePath = pathManager.getDirectory(CarRouteHelper.PATHA);
            pathManager.copyAssetResources(moduleType, externalCachePath);
            pathManager.copyAssetConfig(moduleType, externalCachePath);
            pathManager.setPathType(moduleType, CarRouteHelper.PATHA);
            LogUtil2.debug("TemplateModel", moduleType.getName() + " 拷贝 assets 资源完成");
            LogUtil2.debug("TemplateModel", moduleType.getName() + " 存储路径改为 " + CarRouteHelper.PATHA);
            // Even after a fresh copy, the server is asked for increments relative to the version
            // just installed.
            scheduleIncrementalRequest();
        } catch (IOException e) {
            LogUtil2.warn("TemplateModel", moduleType.getName() + " 拷贝 assets 资源失败");
            scheduleVerify();
        }
    }

    private void scheduleIncrementalRequest() {
        // Unlike the other schedule methods, this one always issues the request from the main
        // thread, posting through mainHandler when needed.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            requestIncrementalUpdate();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    requestIncrementalUpdate();
                }
            });
        }
    }

    private void requestIncrementalUpdate() {
        try {
            String moduleVersion = pathManager.getVersion(moduleType);
            LogUtil2.warn("TemplateModel", moduleType.getName() + " 当前版本 -> " + moduleVersion);
            // A true result means the answer comes later through onVersionInfo, so verification is
            // left to that callback; a false result or a failed version read verifies at once.
            if (updater.requestUpdate(new OnlineUpdater.Request(moduleType, moduleVersion))) {
                LogUtil2.debug("TemplateModel", moduleType.getName() + " 发送增量更新请求成功");
                return;
            }
            LogUtil2.warn("TemplateModel", moduleType.getName() + " 发送增量更新请求失败");
        } catch (IOException e) {
            LogUtil2.warn("TemplateModel", moduleType.getName() + " 获取版本号失败");
        }
        scheduleVerify();
    }

    public void scheduleVerify() {
        // Public end of the chain: verification runs off the main thread, on a new thread when
        // called from it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(TemplateModel.class.getSimpleName() + "-checkMD5") {
                @Override
                public void run() {
                    verifyModule();
                }
            }.start();
        } else {
            verifyModule();
        }
    }

    private void verifyModule() {
        try {
            if (checkForeground) {
                Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
            }
            LogUtil2.debug("TemplateModel", moduleType.getName() + " 开始校验");
            if (pathManager.verify(moduleType)) {
                LogUtil2.debug("TemplateModel", moduleType.getName() + " 校验成功 -> " + pathManager.getPathType(moduleType));
            } else {
                LogUtil2.debug("TemplateModel", moduleType.getName() + " 校验失败");
                // A failed check falls back to the bundled assets, so a damaged external copy is
                // not used.
                pathManager.setPathType(moduleType, CarRouteHelper.ASSETS);
            }

        } catch (FileNotFoundException e) {
            LogUtil2.debug("TemplateModel", moduleType.getName() + " 校验失败，config.txt 文件不存在");
            // A missing config file is treated like a failed check; other IO errors leave the path
            // type unchanged.
            pathManager.setPathType(moduleType, CarRouteHelper.ASSETS);
        } catch (IOException e) {
            LogUtil2.debug("TemplateModel", moduleType.getName() + " 校验过程中出现 IO 错误");
        } finally {
            // Posted in finally so the listener hears back on the main thread whatever the
            // outcome, and the model drops its updater registration at the same moment.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        updater.removeListener(TemplateModel.this);
                        listener.onTemplateUpdated(TemplateModel.this, moduleType);
                    }
                }
            });
        }
    }

    @Override
    public void onVersionInfo(Object o) {
        // A null argument fails instanceof and takes the last branch; only the first array item is
        // ever examined.
        if (o instanceof OnlineUpdaterItem[]) {
            OnlineUpdaterItem[] onlineUpdaterItems = (OnlineUpdaterItem[]) o;
            if (onlineUpdaterItems.length == 0) {
                LogUtil2.warn("TemplateModel", moduleType.getName() + " 获取版本信息返回对象长度为 0");
            } else if (onlineUpdaterItems[0] == null) {
                LogUtil2.warn("TemplateModel", moduleType.getName() + " 获取版本信息返回数组元素 0 为空");
            } else {
                LogUtil2.debug("TemplateModel", moduleType.getName() + Arrays.toString(onlineUpdaterItems));
                String upUrl = onlineUpdaterItems[0].detail != null ? onlineUpdaterItems[0].detail.url : null;
                // An offer counts only with status 1, a detail with a non-empty url, and a
                // non-empty checksum; anything else ends in verification.
                if (onlineUpdaterItems[0].status != 1 || onlineUpdaterItems[0].detail == null || TextUtils.isEmpty(upUrl) || TextUtils.isEmpty(onlineUpdaterItems[0].checksum)) {
                    LogUtil2.warn("TemplateModel", moduleType.getName() + " 没有增量更新");
                    LogUtil2.debug("TemplateModel", onlineUpdaterItems[0] + "");
                } else {

                    try {
                        String oldVersion = pathManager.getVersion(moduleType);
                        String newVersion = onlineUpdaterItems[0].detail.version;
                        LogUtil2.debug("TemplateModel", moduleType.getName() + " old version:" + oldVersion + "\tnew version:" + newVersion);

                        // Downloads only when compareVersion ranks the installed version below the
                        // offered one. The early return leaves the next step to
                        // onDownloadComplete.
                        if (pathManager.compareVersion(oldVersion, newVersion) < 0) {
                            LogUtil2.debug("TemplateModel", moduleType.getName() + " 需要升级！下载增量包……");
                            LogUtil2.debug("TemplateModel", moduleType.getName() + " 下载路径 -> " + decodeUrl(upUrl));
                            // The raw url goes to download; decodeUrl is applied only to the log
                            // line above.
                            updater.download(StorageSettings.getInstance().getCurrentStorage().getPrimaryCachePath(), upUrl,
                                    onlineUpdaterItems[0].checksum);
                            return;
                        } else {
                            LogUtil2.debug("TemplateModel", moduleType.getName() + " 不需要升级");
                        }
                    } catch (Exception e) {
                        // Any failure while reading or comparing versions is logged and treated as
                        // having no update.
                        LogUtil2.debug("TemplateModel", moduleType.getName() + " 获取旧版本号时出现错误");
                    }
                }
            }
        } else {
            LogUtil2.warn("TemplateModel", moduleType.getName() + " 获取版本信息返回对象为空");
        }
        // Reached by every path that does not start a download.
        scheduleVerify();
    }

    private String decodeUrl(String upUrl) {
        try {
            // On UnsupportedEncodingException the undecoded url is returned as it was.
            upUrl = URLDecoder.decode(upUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // ignore
        }
        return upUrl;
    }

    @Override
    public void onDownloadComplete(Object o) {
        // The payload is unboxed as a Boolean, so a null or any other type throws here.
        if ((Boolean) o) {
            LogUtil2.debug("TemplateModel", moduleType.getName() + " 下载增量更新文件成功");
            scheduleUnzip();
        } else {
            LogUtil2.debug("TemplateModel", moduleType.getName() + " 下载增量更新文件失败");
            scheduleVerify();
        }
    }

    private void scheduleUnzip() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(TemplateModel.class.getSimpleName() + "-unzip") {
                @Override
                public void run() {
                    unzipModule();
                }
            }.start();
        } else {
            unzipModule();
        }
    }

    private void unzipModule() {
        try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
            // The package is looked up as the module name plus .zip inside the same cache
            // directory that was passed to download.
            File zipFile = new File(StorageSettings.getInstance().getCurrentStorage().getPrimaryCachePath(), moduleType.getName() + ".zip");
            // A missing file is only logged; pathManager.unzip does the extraction.
            if (zipFile.isFile()) {
                LogUtil2.debug("TemplateModel", moduleType.getName() + " 开始拷贝解压 " + zipFile.getAbsolutePath());
                pathManager.unzip(moduleType, new ZipFile(zipFile));
            } else {
                LogUtil2.warn("TemplateModel", zipFile.getAbsolutePath() + " 不存在！");
            }
        } catch (Exception e) {
            LogUtil2.debug("TemplateModel", moduleType.getName() + " 解析Zip文件失败");
            LogUtil2.error("TemplateModel", "", e);
        } finally {
            // Verification runs in finally, so the chain reaches its end even when the file is
            // missing or unzipping throws.
            scheduleVerify();
        }
    }
}
