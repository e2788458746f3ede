/*
 * Keeps, for each component id and version, the directory of its patched dex, and lets callers
 * wait for it. addPatch stores the directory under the key and runs any callbacks queued for that
 * key. waitForDex answers at once unless the key is stored with a null directory; in that case it
 * queues a one-shot callback that also fires on the main looper after 3000 ms. getDexPath then
 * yields classes.dex inside the stored directory, or the component apk path. The two maps are
 * touched only inside this object's monitor, while the delayed timeout runs on the main thread
 * without it.
 */
package com.baidu.mapframework.component2.update.patch2;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapframework.component2.comcore.provider.ComInfo;
import com.baidu.platform.comapi.util.LogUtil2;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 组件Dex补丁相关管理类
 */
public class ComPatchManager {
    private static final String TAG = ComPatchManager.class.getName();

    /**
     * Main-thread handler that delivers the fallback timeout callbacks.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 组件版本和补丁文件关联
     */
    private Map<String, File> patchDirs = new HashMap<String, File>();
    /**
     * 等待记录
     */
    private Map<String, LinkedList<Runnable>> pendingCallbacks = new HashMap<String, LinkedList<Runnable>>();

    /**
     * 添加组件补丁
     * @param comId 组件名
     * @param comVersion 组件版本
     * @param dexDir 组件补丁文件目录
     */
    synchronized void addPatch(String comId, String comVersion, File dexDir) {
        LogUtil2.debug(TAG, "addComPatch", comId, comVersion, dexDir + "");
        String comInfoKey = comId + comVersion;
        patchDirs.put(comInfoKey, dexDir);
        // Waiters run after the put, so a callback that calls getDexPath on this thread already
        // sees the new directory. The monitor is reentrant, so that call does not block.
        notifyWaiters(comInfoKey);
    }

    /**
     * 等待组件Dex对应的补丁文件地址，若成功回调DexReadyCallback.onReady，也保证回调调用
     * @param comInfo 组件信息
     * @param callback 结果回调接口
     */
    public synchronized void waitForDex(final ComInfo comInfo, DexReadyCallback callback) {
        LogUtil2.debug(TAG, "waitComDex", comInfo.toString());
        final String comInfoKey = comInfo.id + comInfo.version;
        if (patchDirs.containsKey(comInfoKey)) {
            LogUtil2.debug(TAG, "waitComDex has patch", comInfo.toString());
            final File comPatchDexFileDir = patchDirs.get(comInfoKey);
            // A key that is present but null means patching is still in progress, so the callback
            // is deferred.
            if (comPatchDexFileDir == null) {
                LogUtil2.debug(TAG, "waitComDex patching", comInfo.toString());
                waitWithTimeout(comInfo, callback);
            } else {
                LogUtil2.debug(TAG, "waitComDex patched", comInfo.toString());
                callback.onReady(comInfo);
            }
        } else {
            LogUtil2.debug(TAG, "waitComDex no patch", comInfo.toString());
            callback.onReady(comInfo);
        }
    }

    /**
     * 获取组件对应的补丁文件地址
     * @param comInfo 组件信息
     * @return dex补丁文件地址
     */
    public synchronized String getDexPath(ComInfo comInfo) {
        LogUtil2.debug(TAG, "getComDex", comInfo.toString());
        final String comInfoKey = comInfo.id + comInfo.version;
        final File comPatchDexJarFileDir = patchDirs.get(comInfoKey);

        String dexPath;
        if (comPatchDexJarFileDir != null) {
            LogUtil2.debug(TAG, "getComDex get patch", comInfo.toString());
            dexPath = new File(comPatchDexJarFileDir, "classes.dex").getPath();
        } else {
            LogUtil2.debug(TAG, "getComDex no patch", comInfo.toString());
            // A missing key and a null directory both fall back to the component's own apk.
            dexPath = comInfo.getApkPath();
        }

        return dexPath;
    }

    /**
     * 设置一个默认需要waitForDex获取的结果回调，防止无法回调
     * @param comInfo 组件信息
     * @param callback 结果回调接口
     */
    private void waitWithTimeout(final ComInfo comInfo, final DexReadyCallback callback) {
        final String comInfoKey = comInfo.id + comInfo.version;

        Runnable timeoutCallback = new Runnable() {
            private boolean done;

            @Override
            public void run() {
                // Locks the runnable itself because it can run twice, once from the main-thread
                // post and once from notifyWaiters; the flag lets only the first call reach
                // onReady.
                synchronized (this) {
                    if (done) {
                        return;
                    }
                    done = true;
                }
                callback.onReady(comInfo);
            }
        };
        // Guarantees onReady after 3000 ms even if addPatch never arrives for this key.
        mainHandler.postDelayed(timeoutCallback, 3000);

        LinkedList<Runnable> callbacks = pendingCallbacks.get(comInfoKey);
        if (callbacks == null) {
            callbacks = new LinkedList<Runnable>();
            pendingCallbacks.put(comInfoKey, callbacks);
        }
        callbacks.add(timeoutCallback);
    }

    /**
     * 获取到结果，调用回调接口
     * @param comInfoKey 组件信息关键字
     */
    private void notifyWaiters(final String comInfoKey) {
        LinkedList<Runnable> callbacks = pendingCallbacks.get(comInfoKey);
        if (callbacks != null) {
            for (Runnable callback: callbacks) {
                // The post is removed before running so it does not fire again later; if it has
                // already started, the done flag still blocks a second onReady.
                mainHandler.removeCallbacks(callback);
                callback.run();
            }
            // Dropping the list keeps a later addPatch for the same key from rerunning these
            // callbacks.
            pendingCallbacks.remove(comInfoKey);
        }
    }

    /**
     * 获取组件补丁文件地址回调接口
     */
    public interface DexReadyCallback {
        /**
         * Receives only the component info, so the path has to be fetched with getDexPath.
         */
        void onReady(ComInfo comInfo);
    }
}
