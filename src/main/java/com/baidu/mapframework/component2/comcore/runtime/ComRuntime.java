/*
 * Holds one component's loaded state and moves it through VOID, PREPARED and RUNNING. prepare
 * checks files and builds the class loader and asset manager; run needs PREPARED and builds the
 * sandbox and entity from them. Each call does nothing outside its starting state, so repeated
 * calls have no effect; RuntimeEngine queues them per component.
 */
package com.baidu.mapframework.component2.comcore.runtime;

import android.content.res.AssetManager;

import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxActivity;
import com.baidu.mapframework.component2.ComFrameworkException;
import com.baidu.mapframework.component2.comcore.runtime.exception.DexLoadException;
import com.baidu.mapframework.component2.comcore.runtime.exception.RuntimeCreateException;
import com.baidu.mapframework.component2.comcore.runtime.loader.ComLoader;
import com.baidu.mapframework.component2.comcore.runtime.loader.DexLoader;
import com.baidu.mapframework.component2.comcore.runtime.loader.SandboxLoader;
import com.baidu.mapframework.component2.comcore.provider.ComInfo;
import com.baidu.mapframework.component2.message.IComEntity;
import com.baidu.mapframework.component2.message.base.ComToken;
import com.baidu.mapframework.component2.storage.ComLog;
import com.baidu.mapframework.component2.update.patch2.PatchManager;
import com.baidu.platform.comapi.util.LogUtil2;

import java.io.IOException;

public class ComRuntime {

    private static final String TAG = ComRuntime.class.getName();
    private static final int MAX_TRY_TIMES = 3;

    public final ComInfo info;
    public SandboxActivity sandbox;
    private ClassLoader classLoader;
    private AssetManager assetManager;
    public IComEntity entity;
    private final PatchManager patchProvider;

    public enum RuntimeState {
        VOID,
        PREPARED,
        RUNNING
    }

    /**
     * Public and unsynchronized: RuntimeEngine reads it under its own lock while queued tasks
     * change it without that lock.
     */
    public RuntimeState state = RuntimeState.VOID;

    public ComRuntime(ComInfo info, PatchManager patchProvider) {
        this.info = info;
        this.patchProvider = patchProvider;
    }

    public void prepare() throws ComFrameworkException {
        LogUtil2.debug(TAG, "prepare " + info);
        if (state == RuntimeState.VOID) {
            int io = 0;
            int load = 0;
            // Allows up to three attempts, and each one re-runs the file check, so a failed unzip
            // or half-written files get another chance. IOException and DexLoadException are
            // counted separately for the final message, e.g. two IO failures and one timeout give
            // "io 2 load 1"; any exception not caught here leaves the loop at once.
            for (int i = 0; i < MAX_TRY_TIMES; i++) {
                try {
                    ComPaths.prepareFiles(info);
                    DexLoader dexLoader = new DexLoader();
                    // The dex path comes from the patch loader and may differ from the apk, while
                    // resources below still come from the apk path.
                    classLoader = dexLoader.loadDex(patchProvider.getComPatchLoader().getDexPath(info), ComPaths.buildDexOptPath(info), ComPaths.buildLibPath(info));
                    assetManager = ComLoader.createAssetManager(info.getApkPath());
                    state = RuntimeState.PREPARED;
                    ComLog.stats.onPrepared(info.id, info.version);
                    return;
                } catch (IOException e) {
                    io ++;
                } catch (DexLoadException e) {
                    load ++;
                }
            }
            throw new RuntimeCreateException("could not create com, 3 times io " + io + " load " + load);
        }
    }

    public void run() throws ComFrameworkException {
        LogUtil2.debug(TAG, "run " + info);
        // Calling run on a VOID runtime does nothing, so callers must prepare first.
        if (state == RuntimeState.PREPARED) {
            SandboxLoader sandboxLoader = new SandboxLoader();
            sandbox = sandboxLoader.loadSandbox(classLoader, assetManager, info.packageName);
            entity = ComLoader.createComEntity(classLoader, info.entityClass);
            // The token is parsed from info's string form.
            entity.setComToken(ComToken.fromTokenString(info.toString()));
            state = RuntimeState.RUNNING;
        }
    }

}
