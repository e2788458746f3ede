/*
 * Adapts the IComponentManager interface to the ComManager held by ComInitiator, wrapping each
 * ComRequest in an ObjectComRequest. Calls that need an answer now (dispatch, invoke and the
 * queries) check isReady and fall back to false or null before init, while request and
 * createComponentEntity defer their work through ComInitiator callbacks. Component IDs are
 * resolved with queryCom, and the resulting ComInfo.id is what the cloud controller is asked
 * about.
 */
package com.baidu.mapframework.component2;

import android.text.TextUtils;

import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.manager.ComCreateCallback;
import com.baidu.mapframework.component.comcore.manager.ComCreateStatus;
import com.baidu.mapframework.component.comcore.manager.IComponentManager;
import com.baidu.mapframework.component.comcore.manager.Session;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mapframework.component2.comcore.runtime.ComRuntime.RuntimeState;
import com.baidu.mapframework.component2.comcore.runtime.RuntimeEngine;
import com.baidu.mapframework.component2.comcore.runtime.RuntimeEngine.RuntimeCallback;
import com.baidu.mapframework.component2.comcore.provider.ComInfo;
import com.baidu.mapframework.component2.message.ObjectComRequest;
import com.baidu.mapframework.component2.message.base.EntityNotCreateException;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComponentManagerImpl implements IComponentManager {
    private static final String TAG = ComponentManagerImpl.class.getName();

    @Override
    public Session request(final ComRequest request, final ComResponseHandler<?> responseHandler)
            throws ComException {
        // Work is deferred until the platform exists, so the caller never gets a Session: the
        // return is always null, and any reply comes only through responseHandler.
        LogUtil2.debug(TAG, "request");
        ComInitiator.getInstance().addCallback(new ComInitiator.InitCallback() {
            @Override
            public void onFinish(ComManager platform) {
                platform.request(new ObjectComRequest(request, responseHandler), null);
            }
        });

        return null;
    }

    @Override
    public boolean dispatch(final ComRequest request) throws ComException {
        LogUtil2.debug(TAG, "dispatch");
        // Unlike request, nothing is queued here: before init the message is dropped and false is
        // returned.
        boolean dispatched = false;
            if (ComInitiator.getInstance().isReady()) {
                ComManager platform = ComInitiator.getInstance().getPlatform();
                platform.dispatch(new ObjectComRequest(request), null);
                dispatched = true;
        }
        return dispatched;
    }

    @Override
    public Object invoke(final ComRequest request) throws ComException {
        LogUtil2.debug(TAG, "invoke");
        Object srcResult = null;
        // Returns null both before init and when the target itself yields null, so callers cannot
        // tell these two cases apart from the result.
        if (ComInitiator.getInstance().isReady()) {
            ComManager platform = ComInitiator.getInstance().getPlatform();
            try {
                srcResult = platform.invoke(new ObjectComRequest(request));
            } catch (EntityNotCreateException e) {
                // Translates the platform's own EntityNotCreateException into the interface
                // package's type; the caught exception is not passed on as a cause.
                throw new com.baidu.mapframework.component.comcore.exception.EntityNotCreateException();
            }
        }

        return srcResult;
    }

    @Override
    public boolean queryComponentCloudSwitch(String componentId) {
        return queryComponentCloudSwitch(componentId, true);
    }

    @Override
    public boolean queryComponentCloudSwitch(String componentId, boolean defValue) {
        LogUtil2.debug(TAG, "queryComponentCloudSwitch " + componentId);
        ComInitiator initiator = ComInitiator.getInstance();
        // An empty ID or an unready platform yields false whatever defValue is; defValue only
        // reaches the cloud controller, and a component that queryCom cannot find also yields
        // false.
        if (TextUtils.isEmpty(componentId) || !initiator.isReady()) {
            return false;
        }

        ComInfo comInfo = initiator.getPlatform().queryCom(componentId);
        return comInfo != null &&
                initiator.getCloudControl().isComponentEnabled(comInfo.id, defValue);
    }

    @Override
    public Map<String, Boolean> queryComponentsCloudSwitch(List<String> ids) {
        LogUtil2.debug(TAG, "queryComponentsCloudSwitch " + ids);
        // Each ID is checked with the default of true; repeated IDs collapse to one key, and a
        // null list throws NullPointerException when it is iterated.
        Map<String, Boolean> idsMap = new HashMap<>();
        for (String id : ids) {
            idsMap.put(id, queryComponentCloudSwitch(id));
        }
        return idsMap;
    }

    @Override
    public String getComponentCloudControlContent(String componentId) {
        LogUtil2.debug(TAG, "getComponentCloudControlContent " + componentId);
        String content = null;
        // Content comes back only for a non-empty ID of a known component after init; every other
        // case returns null.
        if (!TextUtils.isEmpty(componentId) && ComInitiator.getInstance().isReady()) {
            ComInitiator initiator = ComInitiator.getInstance();
            ComManager platform = initiator.getPlatform();
            ComInfo comInfo = platform.queryCom(componentId);
            if (comInfo != null) {
                content = initiator.getCloudControl().getComponentCloudContent(comInfo.id);
            }
        } else {
            LogUtil2.debug(TAG, "getComponentCloudControlContent error " + componentId);
        }
        return content;
    }

    @Override
    public String getComponentVersion(String componentId) {
        LogUtil2.debug(TAG, "getComponentVersion " + componentId);

        ComInitiator initiator = ComInitiator.getInstance();
        if (TextUtils.isEmpty(componentId) || !initiator.isReady()) {
            return null;
        }

        // 含下划线时按组件token查询
        ComInfo comInfo;
        // An ID such as map.android.baidu.hotel has no underscore and goes through queryCom, while
        // any ID containing an underscore is looked up as a token.
        if (componentId.contains("_")) {
            comInfo = initiator.getPlatform().queryComByToken(componentId);
        } else {
            comInfo = initiator.getPlatform().queryCom(componentId);
        }
        return comInfo != null ? comInfo.version : null;
    }

    @Override
    public boolean queryComponentEntity(String componentId) throws ComException {
        boolean componentExists = false;
        if (ComInitiator.getInstance().isReady()) {
            ComManager platform = ComInitiator.getInstance().getPlatform();
            ComInfo comInfo = platform.queryCom(componentId);
            if (comInfo != null) {
                RuntimeEngine engine = platform.getRuntimeManager();
                RuntimeState state = engine.getRuntimeState(comInfo);
                // Only a runtime in RUNNING counts; a known component in any other state reports
                // false, as does every case before init.
                if (state == RuntimeState.RUNNING) {
                    componentExists = true;
                }
            }
        }
        return componentExists;
    }

    @Override
    public ComCreateStatus createComponentEntity(final String componentId, final ComCreateCallback callback)
            throws ComException {

        // Fast path when the platform is ready: an unknown component gives NO_EXISTS and a running
        // one gives SUCCESS without touching the callback; any other case falls through to an
        // asynchronous start.
        if (ComInitiator.getInstance().isReady()) {
            ComManager platform = ComInitiator.getInstance().getPlatform();
            ComInfo comInfo = platform.queryCom(componentId);
            if (comInfo == null) {
                return ComCreateStatus.NO_EXISTS;
            } else {
                RuntimeEngine engine = platform.getRuntimeManager();
                RuntimeState state = engine.getRuntimeState(comInfo);
                if (state == RuntimeState.RUNNING) {
                    return ComCreateStatus.SUCCESS;
                }
            }
        }

        // If the platform is already up, this callback runs at once on the caller's thread,
        // otherwise later on the main thread; when queryCom finds nothing here, callback is never
        // invoked.
        ComInitiator.getInstance().addCallback(new ComInitiator.InitCallback() {
            @Override
            public void onFinish(final ComManager platform) {
                final ComInfo comInfo = platform.queryCom(componentId);
                if (comInfo != null) {
                    RuntimeEngine engine = platform.getRuntimeManager();
                    engine.prepareRuntime(comInfo,
                            RuntimeState.RUNNING,
                            new RuntimeCallback() {
                        @Override
                        public void onSuccess(ComInfo info) {
                            // 启动完成时组件已被替换，视为失败
                            if (platform.queryCom(info.id) != info) {
                                onFailure(info);
                                return;
                            }
                            if (callback != null) {
                                callback.onComCreateFinished(ComCreateStatus.SUCCESS);
                            }
                        }

                        @Override
                        public void onFailure(ComInfo info) {
                            if (callback != null) {
                                callback.onComCreateFinished(ComCreateStatus.ERROR);
                            }
                        }
                    });

                }
            }
        });

        // CREATING means the outcome, if there is one, arrives later through callback.
        return ComCreateStatus.CREATING;
    }
}
