/*
 * Owns one ComRuntime per ComInfo and runs each operation on it as a task queued under a key made
 * from the info's hash code, so work for one component goes through one queue. prepareRuntime and
 * callRuntime wrap the state transitions in tasks via postTask; a task that throws goes to
 * handleException, which records stats and reports onFailure. The getters read state synchronously
 * under the engine lock and create a VOID runtime if none exists yet.
 */
package com.baidu.mapframework.component2.comcore.runtime;

import android.os.Handler;
import android.os.Looper;

import com.baidu.baidumaps.common.crash.CrashReporter;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxActivity;
import com.baidu.mapframework.component2.ComInitiator;
import com.baidu.mapframework.component2.ComManager;
import com.baidu.mapframework.component2.comcore.runtime.exception.RuntimeCreateException;
import com.baidu.mapframework.component2.comcore.runtime.exception.ZipBrokenException;
import com.baidu.mapframework.component2.comcore.provider.ComInfo;
import com.baidu.mapframework.component2.message.IComEntity;
import com.baidu.mapframework.component2.storage.ComLog;
import com.baidu.mapframework.component2.storage.KeyedTaskExecutor;
import com.baidu.mapframework.component2.update.patch2.PatchManager;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.HashMap;

/**
 * 管理各组件的运行时，并按组件排队执行任务
 */
public class RuntimeEngine {

    private static final String TAG = RuntimeEngine.class.getName();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final KeyedTaskExecutor taskExecutor = new KeyedTaskExecutor(RuntimeEngine.class.getName());
    /**
     * Keyed by ComInfo equality; entries are never removed, so a runtime lives as long as the
     * engine.
     */
    private final HashMap<ComInfo, ComRuntime> runtimes = new HashMap<>();
    private final PatchManager patchProvider;

    public RuntimeEngine(PatchManager patchProvider) {
        this.patchProvider = patchProvider;
    }

    public interface RuntimeCallback {
        void onSuccess(ComInfo info);
        void onFailure(ComInfo info);
    }
    
    public interface EntityAction {
        void invoke(ComInfo info, IComEntity entity);
    }
    
    public interface RuntimeTask {
        void execute(ComRuntime runtime) throws Exception;
    }

    /**
     * A target of VOID or any other value makes no transition but still reports onSuccess. Success
     * is reported on the executor thread, not the main thread.
     */
    public synchronized void prepareRuntime(final ComInfo info, final ComRuntime.RuntimeState status, final RuntimeCallback callback) {
        LogUtil2.debug(TAG, "prepare " + info);
        postTask(info, new RuntimeTask() {
            @Override
            public void execute(ComRuntime runtime) throws Exception {
                if (status == ComRuntime.RuntimeState.PREPARED) {
                    runtime.prepare();
                } else if (status == ComRuntime.RuntimeState.RUNNING) {
                    runtime.prepare();
                    runtime.run();
                }
                if (callback != null) {
                    callback.onSuccess(info);
                }
            }
        }, callback);
    }

    /**
     * Drives the runtime to RUNNING if needed, then invokes the action on the main thread and
     * reports onSuccess there. A null entity reports onFailure from the executor thread instead.
     */
    public void callRuntime(final ComInfo info, final EntityAction action, final RuntimeCallback callback) {
        LogUtil2.debug(TAG, "callRuntime " + info);
        postTask(info, new RuntimeTask() {
            @Override
            public void execute(ComRuntime runtime) throws Exception {
                // 依次落入后续分支，把运行时推进到运行状态
                switch (runtime.state) {
                    case VOID:
                        runtime.prepare();
                    case PREPARED:
                        runtime.run();
                    case RUNNING:
                        final IComEntity entity = runtime.entity;
                        if (entity == null) {
                            ComLog.log("RuntimeEngine", "callRuntime entity not found " + info);
                            if (callback != null) {
                                callback.onFailure(info);
                            }
                        } else {
                            // The action and callback run later on the main looper and this task
                            // returns at once, so the next queued task for the component may start
                            // before the action finishes.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    action.invoke(info, entity);
                                    if (callback != null) {
                                        callback.onSuccess(info);
                                    }
                                }
                            });
                        }
                        break;
                }
            }
        }, callback);

    }

    /**
     * Creates a VOID runtime as a side effect when the info is new, so a first query returns VOID.
     */
    public synchronized ComRuntime.RuntimeState getRuntimeState(ComInfo info) {
        return getOrCreateRuntime(info).state;
    }

    public synchronized IComEntity getRuntimeEntity(ComInfo info) {
        LogUtil2.debug(TAG, "getRuntimeEntity " + info);
        final ComRuntime runtime = getOrCreateRuntime(info);
        // Entity and sandbox are exposed only once RUNNING, so callers see null while a queued
        // task is still preparing.
        if (runtime.state == ComRuntime.RuntimeState.RUNNING) {
            return runtime.entity;
        }
        return null;
    }

    public synchronized SandboxActivity getRuntimeSandbox(ComInfo info) {
        LogUtil2.debug(TAG, "getRuntimeSandbox " + info);
        final ComRuntime runtime = getOrCreateRuntime(info);
        if (runtime.state == ComRuntime.RuntimeState.RUNNING) {
            return runtime.sandbox;
        }
        return null;
    }
    
    /**
     * The runtime is looked up under the lock when the task is queued, and the task itself runs
     * later without the lock. Because the key is String.valueOf(info.hashCode()), two distinct
     * infos with equal hash codes share a queue.
     */
    public synchronized void postTask(final ComInfo info, final RuntimeTask task, final RuntimeCallback callback) {
        final ComRuntime runtime = getOrCreateRuntime(info);
        taskExecutor.enqueue(String.valueOf(info.hashCode()), new Runnable() {

            @Override
            public void run() {
                try {
                    task.execute(runtime);
                } catch (Exception e) {
                    LogUtil2.error(TAG, "doThreadTask", e);
                    handleException(info, e, callback);
                }
            }
        });
    }

    /**
     * A ZipBrokenException schedules a reset of the component in the store once the initiator
     * finishes; a RuntimeCreateException is only recorded; anything else also goes to the crash
     * reporter. Every case ends in onFailure.
     */
    private void handleException(final ComInfo info, Exception e, RuntimeCallback callback) {
        LogUtil2.debug(TAG, "handleRuntimeException ", e);
        if (e instanceof ZipBrokenException) {
            ComInitiator.getInstance().addCallback(new ComInitiator.InitCallback() {
                @Override
                public void onFinish(ComManager platform) {
                    platform.getComStore().reset(info.id);
                }
            });
            ComLog.stats.onError("com_zip_broken " + e.getMessage(), info.id, info.version);
        } else if (e instanceof RuntimeCreateException) {
            ComLog.stats.onError("runtime_create_failed " + e.getMessage(), info.id, info.version);
        } else {
            CrashReporter.logException(e);
            ComLog.stats.onError("unknown_exception " + e.getMessage(), info.id, info.version);
            LogUtil2.error(TAG, "RuntimeEngine unknown exception", e);
        }
        if (callback != null) {
            callback.onFailure(info);
        }
    }

    /**
     * Must run with the engine lock held, as every caller here does, since HashMap is not
     * thread-safe.
     */
    private ComRuntime getOrCreateRuntime(ComInfo info) {
        ComRuntime runtime = runtimes.get(info);
        if (runtime == null) {
            runtime = new ComRuntime(info, patchProvider);
            runtimes.put(info, runtime);
        }
        return runtime;
    }
}
