/*
 * Creates a DexClassLoader for a component on a shared cached thread pool and waits at most five
 * seconds for it. Preparing the optimized-dex directory and constructing the loader happen in
 * DexLoadTask; the caller gets either the loader or a DexLoadException, which ComRuntime.prepare
 * counts as a load failure and retries.
 */
package com.baidu.mapframework.component2.comcore.runtime.loader;

import com.baidu.mapframework.component2.comcore.runtime.exception.DexLoadException;
import com.baidu.mapframework.component2.comcore.runtime.exception.RuntimeCreateException;
import com.baidu.mapframework.component2.storage.ComFileUtil;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.NamedThreadFactory;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class DexLoader {

    private static final String TAG = DexLoader.class.getName();
    private static final ExecutorService executor = Executors.newCachedThreadPool(new NamedThreadFactory("dex_loader_worker"));
    private static final long TIMEOUT_MS = 5000;

    public DexClassLoader loadDex(String srcPath, String optPath, String libPath) throws DexLoadException {
        LogUtil2.debug(TAG, "load " + srcPath + " " + optPath + " " + libPath);
        FutureTask<DexClassLoader> future = new FutureTask<>(new DexLoadTask(srcPath, optPath, libPath));
        try {
            executor.execute(future);
            // Timeout, interruption and any exception thrown inside the task all end here; the
            // cause is dropped, and cancel(true) interrupts the worker if it is still running.
            return future.get(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            future.cancel(true);
            throw new DexLoadException();
        }
    }

    class DexLoadTask implements Callable {
        private final String apkPath;
        private final String dexOptPath;
        private final String libPath;

        public DexLoadTask(String apkPath, String dexOptPath, String libPath) {
            this.apkPath = apkPath;
            this.dexOptPath = dexOptPath;
            this.libPath = libPath;
        }

        @Override
        public Object call() throws Exception {
            return createClassLoader();
        }

        public DexClassLoader createClassLoader() throws Exception {
            File optimizedDir = new File(dexOptPath);
            // The directory is deleted before each load, then created with mkdirs; a mkdirs
            // failure throws RuntimeCreateException, which reaches the caller wrapped as
            // DexLoadException.
            if (optimizedDir.exists()) {
                ComFileUtil.delete(optimizedDir);
            }
            boolean mk = optimizedDir.exists();
            if (!mk) {
                mk = optimizedDir.mkdirs();
                if (!mk) {
                    throw new RuntimeCreateException("make Path Fail");
                }
            }
            // The parent is the app class loader, so component code can see host classes.
            return new DexClassLoader(apkPath, dexOptPath,
                    libPath, MapSdk.getAppContext().getClassLoader());
        }
    }
}
