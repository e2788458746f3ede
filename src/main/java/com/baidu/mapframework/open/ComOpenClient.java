/*
 * Answers remote component requests. queryComVersion reports the host app's version for the main
 * map id, and the stored component's version for any other id. watchComRequest first has
 * ComRequestChecker accept a DISPATCH request, then resolves the target into a ComRuntimeExecutor,
 * and then hands TaskLauncher a runnable that later executes the request and records launch
 * statistics. Lookup and launch failures are logged and return false. A checker rejection can
 * instead propagate as RemoteException.
 */
package com.baidu.mapframework.open;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.common.crash.CrashReporter;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.component2.comcore.runtime.RuntimeEngine;
import com.baidu.mapframework.component2.comcore.provider.ComInfo;
import com.baidu.mapframework.component2.comcore.provider.ComProvider;
import com.baidu.mapframework.component2.comcore.provider.exception.ComRequestException;
import com.baidu.mapframework.component2.ComManager;
import com.baidu.mapframework.component2.message.BundleComRequest;
import com.baidu.mapframework.component2.message.IComEntity;
import com.baidu.mapframework.component2.message.IComRequest;
import com.baidu.mapframework.component2.message.MessageHelper;
import com.baidu.mapframework.component2.message.base.ComParams;
import com.baidu.mapframework.component2.storage.ComLog;
import com.baidu.mapframework.open.aidl.client.ComOpenClientBase;
import com.baidu.mapframework.open.exception.MapAlreadyStartedException;
import com.baidu.mapframework.open.exception.TaskConflictException;
import com.baidu.mapframework.statistics.UserdataLogStatistics;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.util.LinkedList;

public class ComOpenClient extends ComOpenClientBase {

    private static final String TAG = ComOpenClient.class.getName();

    private static final String AWAKE_SUCCESS_RECORD = "map_open_service_awake_success";
    private static final String ARG_FROM = "from";
    private static final String ARG_TARGET = "target";

    /**
     * Built once per client, so every watchComRequest call on this client uses the same checker
     * lists.
     */
    private final ComRequestChecker requestChecker;
    /**
     * Component manager passed in when initialization finishes; used for component lookup, the
     * main entity and the runtime manager.
     */
    private final ComManager platform;

    public ComOpenClient(final ComManager platform) {
        this.requestChecker = new ComRequestChecker();
        this.platform = platform;
    }

    @Override
    public String queryComVersion(String comId) throws RemoteException {
        LogUtil2.log(TAG, "queryComVersion ", comId);
        final String ver;
        // The main map id is answered from the app's own version name, so it never consults the
        // component store.
        if (TextUtils.equals(comId, "map.android.baidu.mainmap")) {
            return SysOSAPIv2.getInstance().getVersionName();
        } else {
            ComInfo info = platform.queryCom(comId);
            // An unknown id yields null rather than an exception.
            ver = info == null ? null : info.version;
        }
        return ver;
    }

    @Override
    public boolean watchComRequest(final String comId, final String comVersion, final Bundle params)
            throws RemoteException {
        LogUtil2.log(TAG, "watchComRequest ", comId, comVersion, params.toString());
        boolean res = true;
        final ComParams comParams = MessageHelper.createComParamsByBundle(params);
        // This check sits outside the try, so a RemoteException thrown by the checker reaches the
        // remote caller instead of becoming false.
        if (!requestChecker.check(comId, comParams, IComRequest.Method.DISPATCH)) {
            return false;
        }
        try {
            // Resolving the target before launching means an unknown id or version throws here,
            // and no task is queued or screen started.
            final ComRuntimeExecutor executor = new ComRuntimeExecutor(comId, comVersion);
            final BundleComRequest request = new BundleComRequest(comId, comParams);
            // The runnable does not run now: TaskLauncher stores it, starts the welcome screen,
            // and runs it only when runTask is later called with its hash code.
            TaskLauncher.getInstance().launchTask(EntryHelper.EntryMode.CLEAN_MODE, new Runnable() {
                @Override
                public void run() {
                    executor.execute(request, IComRequest.Method.DISPATCH);
                    reportLaunch(comParams);
                }
            });
        } catch (ComRequestException e) {
            res = false;
            LogUtil2.log(TAG, e.getMessage());
        } catch (TaskConflictException e) {
            res = false;
            LogUtil2.log(TAG, "\u8c03\u8d77\u4efb\u52a1\u51b2\u7a81", e);
        } catch (MapAlreadyStartedException e) {
            res = false;
            LogUtil2.log(TAG, "\u5730\u56fe\u5df2\u7ecf\u542f\u52a8", e);
        } catch (Exception e) {
            res = false;
            LogUtil2.log(TAG, "dispatchToCom unknown exception");
            CrashReporter.logException(e);
        }

        return res;
    }

    /**
     * Strips square brackets from launch_from before recording, so "[appA]" is logged as "appA".
     * An empty or missing value is still added as the from argument. With null params only
     * "unknown" goes to ComLog, yet the awake-success record is added in both cases.
     */
    private void reportLaunch(ComParams params) {
        if (null != params) {
            String launchFrom = params.getExtParameters().getString("launch_from");
            if (!TextUtils.isEmpty(launchFrom)) {
                launchFrom = launchFrom.replace("[", "");
                launchFrom = launchFrom.replace("]", "");
            }
            UserdataLogStatistics.getInstance().addArg(ARG_FROM, launchFrom);
            UserdataLogStatistics.getInstance().addArg(ARG_TARGET, params.getTargetParameter());
        } else {
            ComLog.log(ARG_FROM, "unknown");
        }
        UserdataLogStatistics.getInstance().addRecord(AWAKE_SUCCESS_RECORD);
    }

    /**
     * Resolves a component id and version into a target. After successful construction, either
     * entity is set (main map) or comInfo is set (stored component), and execute picks the path by
     * which one is non-null.
     */
    private class ComRuntimeExecutor{

        IComEntity entity;
        ComInfo comInfo;

        ComRuntimeExecutor(String comId, String comVersion) throws ComRequestException {
            LogUtil2.log(TAG, "ComRuntimeExecutor", comId, comVersion);
            // Both values must be non-empty; an empty id or version fails before any lookup.
            if (TextUtils.isEmpty(comId) || TextUtils.isEmpty(comVersion)) {
                throw new ComRequestException("comId or comVersion is null, input comId:" + comId +"comVersion: " + comVersion);
            }
            if (TextUtils.equals(comId, "map.android.baidu.mainmap")) {
                // The main map is accepted only when the requested version equals the installed
                // version name exactly.
                if (TextUtils.equals(comVersion, SysOSAPIv2.getInstance().getVersionName())) {
                    entity = platform.getMainEntity();
                } else {
                    throw new ComRequestException("com not found, input comId:" + comId +"comVersion: " + comVersion);
                }
            } else {
                ComProvider provider = platform.getComStore();
                LinkedList<ComInfo> coms = provider.query(comId);
                // Takes the first stored entry whose version string is equal. For example, with
                // entries 1.0 and 1.2 and a request for 1.2, the second entry is chosen; a request
                // for 1.1 throws.
                for (ComInfo info : coms) {
                    if (!TextUtils.equals(info.version, comVersion)) {
                        continue;
                    }
                    comInfo = info;
                    return;
                }
                throw new ComRequestException("com not found, input comId:" + comId +"comVersion: " + comVersion);
            }
        }

        void execute(final IComRequest request, final IComRequest.Method method) {
            LogUtil2.log(TAG, "ComRuntimeExecutor execute", String.valueOf(entity), String.valueOf(comInfo));
            // The main entity handles the request directly on the calling thread; stored
            // components go through the runtime manager.
            if (null != entity) {
                request.handle(entity, method);
            } else {
                runComRequest(comInfo, request, method);
            }
        }

        /**
         * callRuntime delivers the loaded entity to the EntityAction, where the request is
         * handled. On runtime failure, only a DISPATCH request falls back to opening MapFramePage,
         * so the user still lands on the map.
         */
        private void runComRequest(final ComInfo info, final IComRequest request, final IComRequest.Method method) {
            LogUtil2.log(TAG, "runComRequest", info.id, info.version, method.toString());
            platform.getRuntimeManager().callRuntime(info,
                    new RuntimeEngine.EntityAction() {

                        @Override
                        public void invoke(ComInfo info, IComEntity entity) {
                            LogUtil2.log(TAG, "ComRuntimeEngine onPerform");
                            request.handle(entity, method);
                        }
                    }, new RuntimeEngine.RuntimeCallback() {
                        @Override
                        public void onSuccess(ComInfo info) {
                            LogUtil2.log(TAG, "runComRequest onFinish");
                        }

                        @Override
                        public void onFailure(ComInfo info) {
                            LogUtil2.log(TAG, "runComRequest onFailed");
                            if (IComRequest.Method.DISPATCH.equals(method)) {
                                TaskManagerFactory.getTaskManager().navigateTo(MapSdk.getAppContext(), MapFramePage.class.getName());
                            }
                        }
                    });
        }
    }
}
