// Stand-in for the app-update service (its native engine and update server): no network, so no
// update is ever found; listeners get no messages, nothing downloads or installs.
package com.baidu.platform.comapi.appsearch;

import android.content.Context;
import android.content.Intent;

public class MapComponentManager {
    private static MapComponentManager instance;

    private final MessageDispatcher dispatcher = new MessageDispatcher();
    private UpdateInfo updateInfo;
    private boolean autoInstall = true;
    private boolean downloading;

    public static synchronized MapComponentManager getInstance() {
        if (instance == null) {
            instance = new MapComponentManager();
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.dispatcher.setListener(null);
            instance = null;
        }
    }

    public void addListener(ResultListener listener) {
        dispatcher.setListener(listener);
    }

    /** 检查更新：没有更新服务端，检查立即结束，没有新版本 */
    public synchronized void startUpdate() {
        updateInfo = null;
    }

    public synchronized UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    /** 检查是立即结束的，没有进行中的请求可取消 */
    public synchronized void cancelRequest() {
        updateInfo = null;
    }

    public synchronized void cancelDownload() {
        downloading = false;
    }

    /** 只有找到了更新才有下载可继续 */
    public synchronized void continueDownload() {
        downloading = updateInfo != null;
    }

    public synchronized boolean isDownloading() {
        return downloading;
    }

    /** 差分包合成需要更新引擎，替身不合成 */
    public boolean startPatch(Context context, String apkFile, String targetApkPath, String patchFile) {
        return false;
    }

    public synchronized boolean hasInstallIntent() {
        return false;
    }

    public synchronized Intent getInstallIntent() {
        return null;
    }

    public synchronized void setAutoInstall(boolean auto) {
        autoInstall = auto;
    }
}
