/*
 * Forwards component requests to the ComManager held by the ComInitiator singleton. The methods
 * differ when the platform is not ready: dispatch drops the request, invoke throws
 * EntityNotCreateException, and request and createComEntity queue work with addCallback to run
 * when initialization finishes. createComEntity returns a status at once, and any later outcome
 * reaches the caller's callback through a main-thread handler.
 */
package com.baidu.mapframework.apiimpl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapframework.api2.ComPlatformApi;
import com.baidu.mapframework.component2.ComFrameworkException;
import com.baidu.mapframework.component2.ComInitiator;
import com.baidu.mapframework.component2.ComManager;
import com.baidu.mapframework.component2.comcore.provider.ComInfo;
import com.baidu.mapframework.component2.comcore.runtime.ComRuntime;
import com.baidu.mapframework.component2.comcore.runtime.RuntimeEngine;
import com.baidu.mapframework.component2.message.BundleComRequest;
import com.baidu.mapframework.component2.message.base.ComParams;
import com.baidu.mapframework.component2.message.base.EntityCreateCallback;
import com.baidu.mapframework.component2.message.base.EntityCreateStatus;
import com.baidu.mapframework.component2.message.base.EntityNotCreateException;
import com.baidu.mapframework.component2.message.base.RequestHandler;
import com.baidu.platform.comapi.util.LogUtil2;

/**
 * (com)Api接口实现类
 */
public class PlatformApiImpl implements ComPlatformApi {

    private static final String logTag = PlatformApiImpl.class.getName();

    /**
     * Bound to the main looper, so creation results reach callers on the main thread whichever
     * thread the runtime reports on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 异步调用 {@link ComManager} 的方法，平台未就绪时忽略
     */
    @Override
    public void dispatch(final String id, final ComParams params) {
        LogUtil2.log(logTag, "dispatch");
        // When the platform is not ready, the dispatch is discarded with no error and no retry.
        if(ComInitiator.getInstance().isReady()){
            ComManager platform = ComInitiator.getInstance().getPlatform();
            platform.dispatch(new BundleComRequest(id, params), null);
        }
    }

    /**
     * 异步返回的调用 {@link ComManager} 的方法
     */
    @Override
    public void request(final String id, final ComParams params, final RequestHandler handler) {
        LogUtil2.log(logTag, "request");
        ComInitiator.getInstance().addCallback(new ComInitiator.InitCallback() {
            @Override
            public void onFinish(ComManager platform) {
                // This path never checks readiness; the call is made once the initiator passes in
                // its platform, and results go to the supplied handler.
                platform.request(new BundleComRequest(id, params, handler), null);
            }
        });
    }

    /**
     * 同步调用 {@link ComManager} 的方法
     */
    @Override
    public Bundle invoke(String id, ComParams params) throws ComFrameworkException {
        LogUtil2.log(logTag, "invoke");
        if(!ComInitiator.getInstance().isReady()){
            // Fails before touching the platform, so the caller must handle the not-ready case.
            throw new EntityNotCreateException();
        }
        ComManager platform = ComInitiator.getInstance().getPlatform();
        Object result = platform.invoke(new BundleComRequest(id, params));
        // Any result that is not a Bundle, including null, is returned as null.
        return result instanceof Bundle ? (Bundle) result : null;
    }

    /**
     * 判断指定组件是否可用
     */
    @Override
    public boolean isComAvailable(String id) {
        LogUtil2.log(logTag, "isComAvailable " + id);
        ComInitiator engine = ComInitiator.getInstance();
        // The checks short-circuit in order, so getPlatform is only called after isReady is true
        // and an empty id never reaches queryCom.
        return !TextUtils.isEmpty(id) //确保唯一键值不为空
                && engine.isReady()       //确保组件平台已就绪
                && engine.getPlatform().queryCom(id) != null;
    }

    /**
     * 请求创建指定组件的实体
     */
    @Override
    public EntityCreateStatus createComEntity(final String id, final EntityCreateCallback callback) {
        // The synchronous answers are only possible when the platform is ready; otherwise the code
        // goes straight to the queued path.
        if (ComInitiator.getInstance().isReady()) {
            ComManager platform = ComInitiator.getInstance().getPlatform();
            final ComInfo info = platform.queryCom(id);
            if (info == null) {
                // NO_EXISTS is only returned when the platform is ready and does not know the id.
                return EntityCreateStatus.NO_EXISTS;
            }
            ComRuntime.RuntimeState state = platform.getRuntimeManager().getRuntimeState(info);
            if (state == ComRuntime.RuntimeState.RUNNING) {
                // An already-running component returns SUCCESS, and the callback is not called in
                // that case.
                return EntityCreateStatus.SUCCESS;
            }
        }

        // Reached when the platform is not ready, or when the component exists but is not running;
        // if the id is still unknown at onFinish, nothing happens and the callback is never
        // called.
        ComInitiator.getInstance().addCallback(new ComInitiator.InitCallback() {
            @Override
            public void onFinish(final ComManager platform) {
                final ComInfo info = platform.queryCom(id);
                if (info != null) {
                    platform.getRuntimeManager().prepareRuntime(info, ComRuntime.RuntimeState.RUNNING, new RuntimeEngine.RuntimeCallback() {
                        @Override
                        public void onSuccess(ComInfo comInfo) {
                            if (callback != null) {
                                // 组件已被替换时视为创建失败
                                if (platform.queryCom(comInfo.id) != comInfo) {
                                    onFailure(comInfo);
                                } else {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onComCreateFinished(EntityCreateStatus.SUCCESS);
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onFailure(ComInfo comInfo) {
                            if (callback != null) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onComCreateFinished(EntityCreateStatus.ERROR);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
        // CREATING is returned whenever the queued path is taken, even if the later outcome is
        // ERROR or no callback arrives.
        return EntityCreateStatus.CREATING;
    }
}
