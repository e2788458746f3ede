// Stand-in for the app-update service (its native engine and update server): no network. A check
// is answered on the main thread from the local setting "update_server" (version_size, version_html,
// force): a new version only when version_size > 0; nothing downloads or installs.
package com.baidu.platform.comapi.appsearch;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.platform.comapi.MapSdk;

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

    /** 检查更新：按本地设置回答，2004（强制更新 2005）带新版本大小，0 即没有新版本 */
    public synchronized void startUpdate() {
        SharedPreferences server = MapSdk.getAppContext().getSharedPreferences("update_server", Context.MODE_PRIVATE);
        int size = server.getInt("version_size", 0);
        updateInfo = null;
        if (size > 0) {
            updateInfo = new UpdateInfo();
            updateInfo.totalSize = size;
            updateInfo.htmlContent = server.getString("version_html", "");
        }
        final Message answer = Message.obtain(null, server.getBoolean("force", false) ? 2005 : 2004, 501, size);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dispatcher.dispatchMessage(answer);
            }
        });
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
