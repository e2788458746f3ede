/*
 * Resolves component ids and tokens to ComInfo records from a ComProvider and routes requests to
 * the matching entity held by a RuntimeEngine. queryCom picks the version ComVersions ranks
 * highest and remembers it per id in selectedComs, while queryComByToken matches id, version and
 * hash and caches the hit. dispatch, request, invoke and createObject each build a
 * CallRuntimeExecutor, which resolves the entity up front: the main map id maps to the shared
 * MainComEntity, and other ids use the runtime entity only when RUNNING. Otherwise execute waits
 * for the component's dex through the PatchManager and then lets the RuntimeEngine start it, while
 * invoke throws instead.
 */
package com.baidu.mapframework.component2;

import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.crash.CrashReporter;
import com.baidu.baidumaps.component.MainComEntity;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxActivity;
import com.baidu.mapframework.component2.comcore.provider.ComInfo;
import com.baidu.mapframework.component2.comcore.provider.ComProvider;
import com.baidu.mapframework.component2.comcore.provider.ComProviderHelper;
import com.baidu.mapframework.component2.comcore.runtime.ComRuntime;
import com.baidu.mapframework.component2.comcore.runtime.RuntimeEngine;
import com.baidu.mapframework.component2.message.IComEntity;
import com.baidu.mapframework.component2.message.IComRequest;
import com.baidu.mapframework.component2.message.base.EntityNotCreateException;
import com.baidu.mapframework.component2.storage.ComLog;
import com.baidu.mapframework.component2.storage.ComVersions;
import com.baidu.mapframework.component2.update.patch2.ComPatchManager;
import com.baidu.mapframework.component2.update.patch2.PatchManager;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;

public class ComManager {
    private static final String TAG = ComManager.class.getName();

    /**
     * Last ComInfo returned by queryCom for each id exactly as it was passed in, not normalized,
     * used to notice when a different record gets selected.
     */
    private HashMap<String, ComInfo> selectedComs = new HashMap<>();
    /**
     * Holds successful token lookups only; a miss is not stored, so the store query repeats each
     * time.
     */
    private HashMap<String, ComInfo> tokenComs = new HashMap<>();

    private final ComProvider comStore;
    private final PatchManager updater;
    private final RuntimeEngine runtimeManager;
    private final MainComEntity mainEntity;

    /**
     * The PatchManager receives this manager and the RuntimeEngine receives the PatchManager, so
     * the updater has to be created before the runtime engine.
     */
    public ComManager() {
        comStore = new ComProvider();
        updater = new PatchManager(BaiduMapApplication.getInstance(), this);
        runtimeManager = new RuntimeEngine(updater);
        mainEntity = new MainComEntity();
        mainEntity.setComId("map.android.baidu.mainmap");
    }

    /**
     * Returns null for a null or empty id or when the store has no record. Each non-null result is
     * recorded in selectedComs, and if it differs by equals from the previous one for the same id,
     * the custom view cache is cleared.
     */
    public ComInfo queryCom(String id) {
        LogUtil2.debug(TAG, "query " + id);

        ComInfo com = null;
        if (TextUtils.isEmpty(id)) {
            return com;
        }

        // The store lookup uses the normalized id, while selectedComs below is keyed by the raw
        // id.
        LinkedList<ComInfo> comInfos = comStore.query(ComHelper.normalizeComId(id));

        switch (comInfos.size()) {
            case 0:
                com = null;
                break;

            case 1:
                com = comInfos.getFirst();
                break;

            default:
                // newest version first
                Collections.sort(comInfos, new Comparator<ComInfo>() {
                    @Override
                    public int compare(ComInfo com1, ComInfo com2) {
                        return compareByVersion(com1, com2);
                    }

                    public int compareByVersion(ComInfo com1, ComInfo com2) {
                        // Negating ComVersions.compare reverses its order, so getFirst takes the
                        // record that compare ranks highest.
                        return ComVersions.compare(com1.version, com2.version) * -1;
                    }
                });
                com = comInfos.getFirst();
                break;
        }

        if (com != null) {
            ComInfo lastCom = selectedComs.get(id);
            // Only a change of selection clears the cache; the first query of an id, or a repeat
            // of the same record, leaves it alone.
            if (lastCom != null && !lastCom.equals(com)) {
                ComHelper.clearCustomViewCache();
            }

            selectedComs.put(id, com);
        }

        return com;
    }

    /**
     * A record matches only when its version string equals the second token part and the decimal
     * form of its hashCode equals the third. Returns null for an empty token or when nothing
     * matches, and never touches selectedComs.
     */
    public ComInfo queryComByToken(String token) {
        LogUtil2.debug(TAG, "queryComByToken " + token);

        ComInfo com = null;
        if (TextUtils.isEmpty(token)) {
            LogUtil2.warn(TAG, "queryComByToken token is null");
            return com;
        }

        if (tokenComs.containsKey(token)) {
            com = tokenComs.get(token);
        } else {
            // token parts: com id, version, hash code
            String[] tokens = ComProviderHelper.extractComParts(token);
            LinkedList<ComInfo> comInfos = comStore.query(tokens[0]);
            for (ComInfo comInfo : comInfos) {
                boolean matched = TextUtils.equals(comInfo.version, tokens[1])
                        && TextUtils.equals(String.valueOf(comInfo.hashCode()), tokens[2]);
                if (matched) {
                    com = comInfo;
                    tokenComs.put(token, com);
                    return com;
                }
            }

            LogUtil2.warn(TAG, "queryComByToken no com found ");
        }

        return com;
    }

    public SandboxActivity querySandbox(ComInfo info) {
        LogUtil2.debug(TAG, "queryComSandbox");

        SandboxActivity sandboxActivity = null;
        if (info == null) {
            LogUtil2.warn(TAG, "queryComSandbox com is null");
        } else {
            sandboxActivity = runtimeManager.getRuntimeSandbox(info);
        }

        return sandboxActivity;
    }

    /**
     * Resolves the ComInfo in its constructor, along with the entity when it is already usable.
     * com stays null for the main map id, an empty id, or an id with no record.
     */
    private class CallRuntimeExecutor {
        private IComEntity entity;
        private IComRequest request;
        private ComInfo com;

        CallRuntimeExecutor(IComRequest r) {
            LogUtil2.debug(TAG, "callRuntime");
            request = r;

            if (request != null && !TextUtils.isEmpty(request.getComId())) {
                String id = ComHelper.normalizeComId(request.getComId());
                // The main map never goes through the store or the runtime, so com stays null and
                // callers skip usage logging.
                if ("map.android.baidu.mainmap".equals(id)) {
                    entity = mainEntity;
                } else {
                    com = queryCom(id);
                    if (com != null) {
                        // An entity is taken only from a RUNNING runtime; in any other state
                        // execute has to start the runtime and invoke throws.
                        if (runtimeManager.getRuntimeState(com) == ComRuntime.RuntimeState.RUNNING) {
                            entity = runtimeManager.getRuntimeEntity(com);
                        }
                    }
                }
            }
        }

        /**
         * With an entity ready, it runs the action and onSuccess on the calling thread. If only
         * the record is known, both wait for the dex and the runtime call. With nothing found, it
         * calls onFailure(null) and reports. Exceptions on the synchronous path are logged, not
         * rethrown, and an exception from the action skips onSuccess.
         */
        void execute(final DispatchCallback action, final RuntimeEngine.RuntimeCallback callback) {
            try {
                if (entity != null) {
                    action.onComplete(com, entity);
                    if (callback != null) {
                        callback.onSuccess(com);
                    }
                    return;
                }

                if (com != null) {
                    updater.getComPatchLoader().waitForDex(
                            com, new ComPatchManager.DexReadyCallback() {
                                @Override
                                public void onReady(ComInfo com) {
                                    // The callback goes to the runtime engine, which decides when
                                    // onSuccess or onFailure fires; exceptions from the action
                                    // here are only debug-logged.
                                    runtimeManager.callRuntime(
                                            com, new RuntimeEngine.EntityAction() {
                                                @Override
                                                public void invoke(ComInfo com, IComEntity entity) {
                                                    try {
                                                        action.onComplete(com, entity);
                                                    } catch (Exception ex) {
                                                        LogUtil2.debugException(TAG, "CallRuntimeExecutor preform exception", ex);
                                                    }
                                                }
                                            }, callback);
                                }
                            });

                    return;
                }

                // Reached when the request is null, its id is empty, or the store has no record.
                if (callback != null) {
                    callback.onFailure(null);
                }

                if (request != null) {
                    ComLog.reportError(
                            "ComPlatform apply", "can not found com " + request.getComId()
                                    + " " + request.getComId() + " " + ComProviderHelper.getComsSummary());
                }
            } catch (Exception ex) {
                LogUtil2.error(TAG, "CallRuntimeExecutor apply exception", ex);
                CrashReporter.logException(ex);
            }
        }

        IComEntity getEntity() {
            return entity;
        }
    }

    private interface DispatchCallback{
        void onComplete(ComInfo com, IComEntity entity);
    }

    public ComProvider getComStore() {
        return comStore;
    }

    public RuntimeEngine getRuntimeManager() {
        return runtimeManager;
    }

    public PatchManager getUpdater() {
        return updater;
    }

    public IComEntity getMainEntity() {
        return mainEntity;
    }

    /**
     * Measured duration covers lookup, dex wait and runtime start up to the action, since
     * beginTime is taken before resolution.
     */
    public void dispatch(final IComRequest request, final RuntimeEngine.RuntimeCallback callback) {
        LogUtil2.debug(TAG, "dispatch");
        final long beginTime = System.currentTimeMillis();

        CallRuntimeExecutor executor = new CallRuntimeExecutor(request);
        executor.execute(new DispatchCallback() {
            @Override
            public void onComplete(ComInfo com, IComEntity entity) {
                if (com != null) {
                    ComLog.Timing.addDuration(System.currentTimeMillis() - beginTime);
                    ComLog.Usage.addCall("dispatch", com.id, com.version);
                }
                request.handle(entity, IComRequest.Method.DISPATCH);
            }
        }, callback);
    }

    /**
     * Same flow as dispatch with Method.REQUEST, but it logs usage only, not duration.
     */
    public void request(final IComRequest request, final RuntimeEngine.RuntimeCallback callback) {
        LogUtil2.debug(TAG, "request");

        CallRuntimeExecutor executor = new CallRuntimeExecutor(request);
        executor.execute(new DispatchCallback() {
            @Override
            public void onComplete(ComInfo com, IComEntity entity) {
                if (com != null) {
                    ComLog.Usage.addCall("request", com.id, com.version);
                }
                request.handle(entity, IComRequest.Method.REQUEST);
            }
        }, callback);
    }


    /**
     * Never starts a runtime, so it succeeds only for the main map or an already RUNNING
     * component. Usage is logged whenever a record was found, even if EntityNotCreateException
     * follows. Exceptions from handle become a null result.
     */
    public Object invoke(IComRequest request) throws EntityNotCreateException {
        LogUtil2.debug(TAG, "invoke");

        CallRuntimeExecutor executor = new CallRuntimeExecutor(request);
        IComEntity entity = executor.getEntity();
        if (executor.com != null) {
            ComLog.Usage.addCall("invoke", executor.com.id, executor.com.version);
        }

        if (entity == null) {
            throw new EntityNotCreateException();
        }

        if (request != null) {
            try {
                return request.handle(entity, IComRequest.Method.INVOKE);
            } catch (Exception ex) {
                LogUtil2.error(TAG, "invoke exception", ex);
                CrashReporter.logException(ex);
            }
        }

        return null;
    }

    public void createObject(final IComRequest request) {
        LogUtil2.debug(TAG, "createObject");
        final long beginTime = System.currentTimeMillis();

        CallRuntimeExecutor executor = new CallRuntimeExecutor(request);
        executor.execute(new DispatchCallback() {
            @Override
            public void onComplete(ComInfo com, IComEntity entity) {
                if (com != null) {
                    ComLog.Timing.addDuration(System.currentTimeMillis() - beginTime);
                    ComLog.Usage.addCall("createObject", com.id, com.version);
                }
                request.handle(entity, IComRequest.Method.CREATE_OBJECT);
            }
        }, null);
    }

    /**
     * Loads the info at once when no record exists; otherwise it posts the load as a task on the
     * runtime of the currently selected record, ordering it with that runtime's work.
     */
    public void load(final ComInfo info){
        LogUtil2.debug(TAG, "load");

        ComInfo com = queryCom(info.id);
        if (com == null) {
            comStore.load(info);
            return;
        }

        runtimeManager.postTask(com, new RuntimeEngine.RuntimeTask() {
            @Override
            public void execute(ComRuntime runtime) throws Exception {
                // A VOID runtime has no entity, so loading is free. A RUNNING one loads only if
                // its entity accepts live updates, and then the view cache is cleared. In any
                // other state nothing is loaded.
                if (runtime.state == ComRuntime.RuntimeState.VOID) {
                    comStore.load(info);
                } else if (runtime.state == ComRuntime.RuntimeState.RUNNING) {
                    IComEntity entity = runtime.entity;
                    if (entity != null && entity.isSupportRunningUpdate()) {
                        comStore.load(info);
                        ComHelper.clearCustomViewCache();
                    }
                }
            }
        }, null);
    }

    /**
     * Moves the runtime of each business id that has a record to PREPARED; ids without a record
     * are skipped.
     */
    public void preload() {
        LogUtil2.debug(TAG, "preload");

        for (String id : ComConstants.BUSINESS_COM_IDS) {
            ComInfo com = queryCom(id);
            if (com != null){
                runtimeManager.prepareRuntime(com, ComRuntime.RuntimeState.PREPARED, null);
            }
        }
    }
}
