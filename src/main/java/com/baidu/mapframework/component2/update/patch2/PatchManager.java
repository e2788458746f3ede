/*
 * Keeps the list of known patches, mirrored in PatchInfoDao, and puts them into effect. On
 * construction it loads the stored patches, drops app patches if the installed APK changed,
 * applies those whose work directory still verifies and re-runs the executor for the rest. It then
 * listens for broadcasts carrying new PatchInfo lists. savePatch checks each new patch against the
 * app or component version, stores it, starts execution and removes the records it supersedes. App
 * patches go to PatchDexStore and component patches to ComPatchManager.
 */
package com.baidu.mapframework.component2.update.patch2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.baidu.mapframework.common.analytics.AnalyticsLogger;
import com.baidu.mapframework.component2.ComManager;
import com.baidu.mapframework.component2.comcore.provider.ComInfo;
import com.baidu.mapframework.component2.storage.ComLog;
import com.baidu.mapframework.component2.storage.ComVersions;
import com.baidu.platform.comapi.util.LogUtil2;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class PatchManager {
    private static final String TAG = PatchManager.class.getName();
    private final Context context;
    private final ComManager platform;
    private final PatchExecutor executor;
    private final ComPatchManager comPatchLoader;
    /**
     * In-memory copy of the stored records. It is read and changed only inside synchronized
     * methods, and getPatches hands out a copy.
     */
    private List<PatchInfo> patches;

    private final BroadcastReceiver patchReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil2.i(TAG, "patchReceiver receive");
            // Intents without the patches extra are ignored.
            if (intent == null || !intent.hasExtra(PatchUtils.BroadcastKeys.patchesExtraKey)) {
                return;
            }

            try {
                // A payload that is not a List throws here and is only logged by the catch below.
                final List<PatchInfo> infoList = (List<PatchInfo>) intent.getSerializableExtra(PatchUtils.BroadcastKeys.patchesExtraKey);
                if (infoList == null || infoList.isEmpty()) {
                    LogUtil2.i(TAG, "patchReceiver patch list null");
                    return;
                }
                // Saving runs off the receiver's thread because savePatch waits on the instance
                // lock and writes to the database; patches are saved in list order.
                new Thread() {

                    @Override
                    public void run() {
                        LogUtil2.i(TAG, "patchReceiver patch list " + infoList);
                        for (PatchInfo info : infoList) {
                            savePatch(info);
                        }
                    }
                }.start();
            } catch (Exception e) {
                LogUtil2.e(TAG, "patchReceiver exception", e);
            }
        }
    };

    public PatchManager(Context context, ComManager platform) {
        LogUtil2.i(TAG, "create");
        // The DAO must be initialised before queryPatchInfo is called below.
        PatchInfoDao.init(context);
        this.context = context;
        this.platform = platform;
        this.executor = new PatchExecutor(context, platform);
        comPatchLoader = new ComPatchManager();

        patches = PatchInfoDao.queryPatchInfo();

        try {
            // If this throws, the catch also skips registerReceiver, so this instance will then
            // receive no patch broadcasts.
            applyExistPatches();
            context.registerReceiver(patchReceiver, new IntentFilter(PatchUtils.BroadcastKeys.patchAction),
                    "com.baidu.BaiduMap.permission.COMPONENT_UPDATE", null);
        } catch (Exception e) {
            LogUtil2.e(TAG, "create exception", e);
        }
    }

    /**
     * com补丁
     *
     * @return com补丁
     */

    public ComPatchManager getComPatchLoader() {
        return comPatchLoader;
    }

    /**
     * Returns a copy, so callers can iterate without holding the lock while savePatch changes the
     * list.
     */
    public synchronized List<PatchInfo> getPatches() {
        return new LinkedList<>(patches);
    }

    private synchronized void applyExistPatches() {
        LogUtil2.i(TAG, "applyExistPatch" + patches);

        // hasAppChanged also returns true when no stamp was saved or reading it fails, so a first
        // launch takes this branch.
        if (PatchUtils.hasAppChanged(context)) {
            // 1，检查APP版本
            // 2,检查数据库中是否有对应patch
            // 3，有的话移除相关记录
            // 4，调system方法移除相关补丁
            // 5, 触发更新检查
            List<PatchInfo> appPatches = new LinkedList<>();
            for (PatchInfo patch : patches) {
                if (PatchUtils.isAppPatch(patch)) {
                    appPatches.add(patch);
                }
            }

            patches.removeAll(appPatches);
            android.support.multidex.PatchDexStore.clearPatch(context);
            int deleteSum = PatchInfoDao.deletePatchInfo(appPatches);
            // The APK stamp is saved only when every app record was deleted and the update check
            // succeeds. Otherwise this branch runs again on the next construction.
            if (deleteSum == appPatches.size()) {
                PatchUtils.startAppUpdateCheck(context, new AnalyticsLogger.Callback() {

                    @Override
                    public void onSuccess() {
                        PatchUtils.saveAppStamp(context);
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            }
        }

        // Each remaining patch is either applied from its verified work directory or handed to the
        // executor to rebuild. On success the rebuild is applied from the worker thread.
        for (PatchInfo patch : patches) {
            File dexDir = PatchUtils.getPatchWorkDir(context, patch);
            if (DexPatcher.checkDex(dexDir, patch.checkCode)) {
                applyPatch(patch, dexDir);
            } else {
                LogUtil2.i(TAG, "applyExistPatch", "check failed " + patch);
                executePatchTask(patch);
            }
        }
    }

    /**
     * onFailure only logs, and the record stays in patches and the database, so the next
     * construction retries it.
     */
    private void executePatchTask(PatchInfo info) {
        LogUtil2.i(TAG, "executePatchTask");
        executor.execute(info, new PatchExecutor.PatchCallback() {

            @Override
            public void onSuccess(PatchInfo info) {
                LogUtil2.i(TAG, "executePatchTask task success", info.toString());
                applyPatch(info, PatchUtils.getPatchWorkDir(context, info));
            }

            @Override
            public void onFailure(PatchInfo info) {
                LogUtil2.w(TAG, "executePatchTask task failed " + info.toString());
            }
        });
    }

    private synchronized void savePatch(PatchInfo patch) {
        LogUtil2.i(TAG, "savePatch", patch.toString());
        // Duplicates are found by PatchInfo equality, so a known patch is neither stored nor
        // executed again.
        if (patches.contains(patch)) {
            LogUtil2.e(TAG, "savePatch patch exist " + patch.toString());
            return;
        }

        if (PatchUtils.isAppPatch(patch)) {
            // An app patch is accepted only for the exact versionName of the running app.
            if (!TextUtils.equals(PatchUtils.getAppVersionName(context), patch.version)) {
                ComLog.Printer.print("PatchProvider savePatch", "app version not match");
                return;
            }
        } else {
            ComInfo comInfo = PatchUtils.findMatchingComInfo(platform, patch);
            if (comInfo == null) {
                ComLog.Printer.print("PatchProvider savePatch", "com info not match");
                // Reports the installed component's own id and version; nothing is sent if the
                // component is absent.
                PatchUtils.reportComponent(platform, patch.comId);
                LogUtil2.e(TAG, "savePatch com not found " + patch.toString());
                return;
            }
        }

        if (!PatchInfoDao.addPatchInfo(patch)) {
            ComLog.Printer.print("PatchProvider savePatch", "add db failed");
        } else {
            executePatchTask(patch);
            PatchUtils.reportPatch(context, patch);
            List<PatchInfo> cleanList = new LinkedList<>();
            for (PatchInfo p : patches) {
                // Same-component records whose version is not above the new one are removed.
                // Example: records at versions 1.0 and 3.0 and a new patch at 2.0 drop 1.0 and
                // keep 3.0.
                if (TextUtils.equals(p.comId, patch.comId) && ComVersions.compare(p.version, patch.version) <= 0) {
                    cleanList.add(p);
                }
            }
            patches.removeAll(cleanList);
            patches.add(patch);
            LogUtil2.i(TAG, "clean patch " + cleanList);

            if (!cleanList.isEmpty()) {
                PatchInfoDao.deletePatchInfo(cleanList);
            }
        }
    }

    /**
     * App patch output is saved to PatchDexStore only when its version matches the running app and
     * the store does not already hold this directory; save errors are logged.
     */
    private void applyPatch(PatchInfo info, File dexDir) {
        if (PatchUtils.isAppPatch(info)) {
            File[] dexFiles = dexDir.listFiles();
            LogUtil2.i(TAG, "applyPatch app patch " + Arrays.toString(dexFiles));

            if (TextUtils.equals(info.version, PatchUtils.getAppVersionName(context))
                    && !android.support.multidex.PatchDexStore.checkPatch(context, dexDir)) {
                try {
                    android.support.multidex.PatchDexStore.savePatch(context, dexDir, dexFiles.length);
                } catch (Exception e) {
                    LogUtil2.e(TAG, "applyPatch exception", e);
                }
            }
        } else {
            LogUtil2.i(TAG, "applyPatch com patch " + info);

            // A component patch is registered only if the work directory holds the classes dex
            // file.
            File dex = new File(dexDir, PatchUtils.DexNames.classesName + PatchUtils.DexNames.dexExtension);
            if (dex.exists()) {
                comPatchLoader.addPatch(info.comId, info.version, dexDir);
            }
        }
    }
}
