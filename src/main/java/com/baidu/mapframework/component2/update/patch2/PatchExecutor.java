/*
 * Runs patch jobs on a cached thread pool: for each PatchInfo it either reuses a work directory
 * that still verifies, or downloads the patch file and applies it. A patch is applied either as an
 * app-level dex patch or against the installed component whose version matches. The outcome goes
 * to PatchCallback on the worker thread, not the caller's. runningPatches, guarded by the instance
 * lock, stops the same PatchInfo from running twice at once. Entries are added in execute() and
 * removed in the worker's finally block.
 */
package com.baidu.mapframework.component2.update.patch2;

import android.content.Context;

import com.baidu.baidumaps.common.crash.CrashReporter;
import com.baidu.mapframework.component2.ComManager;
import com.baidu.mapframework.component2.comcore.provider.ComInfo;
import com.baidu.mapframework.component2.storage.ComFileUtil;
import com.baidu.mapframework.component2.storage.HttpDownloader;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.NamedThreadFactory;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PatchExecutor {
    private static final String logTag = PatchExecutor.class.getName();
    private final Context context;
    private final ComManager platform;

    /**
     * Cached pool, so each concurrent patch job gets its own thread, and idle threads are reused.
     */
    private final ExecutorService executorService = Executors.newCachedThreadPool(new NamedThreadFactory("patch_engine_worker"));
    /**
     * Membership relies on PatchInfo equals/hashCode. A second request for a patch already in
     * flight is dropped, and that caller gets no callback.
     */
    private final Set<PatchInfo> runningPatches = new HashSet<>();

    public interface PatchCallback {
        void onSuccess(PatchInfo info);

        void onFailure(PatchInfo info);
    }

    public PatchExecutor(Context context, ComManager platform) {
        this.context = context;
        this.platform = platform;
    }

    /**
     * Returns at once, and all the work happens on a pool thread. Callers must expect the callback
     * on that thread, or no callback at all for a dropped duplicate.
     */
    public synchronized void execute(final PatchInfo info, final PatchCallback callback) {
        LogUtil2.i(logTag, "execute", info.toString());
        if (runningPatches.contains(info)) {
            return;
        } else {
            runningPatches.add(info);
        }

        executorService.execute(new Runnable() {

            @Override
            public void run() {

                File patchDownloadFile = PatchUtils.getPatchDownloadFile(context, info);
                File patchResultDir = PatchUtils.getPatchWorkDir(context, info);

                HttpDownloader downloader = new HttpDownloader();

                try {
                    // If an earlier run left a work directory that passes checkDex against
                    // info.checkCode, success is reported with no new download.
                    if (checkAndPreparePatch(info, patchResultDir)) {
                        LogUtil2.e(logTag, "execute result exist " + info.toString());
                        callback.onSuccess(info);
                        return;
                    }

                    // The expected MD5 is passed to the downloader; any failure here surfaces as
                    // an exception and ends in onFailure through the catch below.
                    downloader.download(info.patchUrl, patchDownloadFile.getPath(), info.patchMd5);
                    LogUtil2.i(logTag, "execute download success", info.toString());

                    boolean patchResult = false;
                    if (PatchUtils.isAppPatch(info)) {
                        patchResult = DexPatcher.patchAppDex(context, patchDownloadFile, patchResultDir);
                    } else {
                        // A component patch applies only when the installed component's version
                        // equals info.version; otherwise patchResult stays false and onFailure
                        // follows.
                        ComInfo comInfo = PatchUtils.findMatchingComInfo(platform, info);
                        if (comInfo != null) {
                            patchResult = DexPatcher.patchComDex(comInfo, patchDownloadFile, patchResultDir);
                        }
                    }

                    LogUtil2.i(logTag, "execute", "patch result " + patchResult);

                    if (patchResult) {
                        callback.onSuccess(info);
                    } else {
                        callback.onFailure(info);
                    }
                } catch (Exception e) {
                    LogUtil2.e(logTag, "execute exception", e);
                    callback.onFailure(info);
                    CrashReporter.logException(e);
                } finally {
                    // same lock as execute(), which adds to runningPatches
                    synchronized (PatchExecutor.this) {
                        runningPatches.remove(info);
                    }
                    // The downloader is created per job, so shutting it down affects only this
                    // job.
                    downloader.shutdown();
                }
            }
        });
    }

    /**
     * Returns true only when the work directory exists and its dex passes checkDex. A directory
     * that fails the check is deleted, and a missing one is created; both cases return false.
     */
    private boolean checkAndPreparePatch(PatchInfo info, File patchResultDex) throws IOException {
        LogUtil2.i(logTag, "checkAndPreparePatch ", info.toString(), patchResultDex.toString());

        if (patchResultDex.exists()) {
            LogUtil2.e(logTag, "checkAndPreparePatch dir exist " + info.toString());
            if (DexPatcher.checkDex(patchResultDex, info.checkCode)) {
                return true;
            } else {
                LogUtil2.e(logTag, "checkAndPreparePatch clean dir " + info.toString());
                ComFileUtil.delete(patchResultDex);
            }
        } else {
            ComFileUtil.ensureDir(patchResultDex);
        }

        return false;
    }
}
