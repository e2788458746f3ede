/*
 * Carries a request for one component, made of a component id, Bundle-based ComParams and an
 * optional RequestHandler, and delivers it to either entity architecture. handle() picks a
 * callEntity overload from the entity's runtime type. The newer base ComEntity receives the params
 * unchanged. The older manager ComEntity receives ComBaseParams whose Bundles are converted to
 * maps, wrapped in a ComRequest from DefaultComRequestFactory. For REQUEST on the older path, its
 * ComResponse is translated back into a status code and Bundle for the handler.
 */
package com.baidu.mapframework.component2.message;

import android.os.Bundle;

import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponse;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mapframework.component2.message.base.ComEntity;
import com.baidu.mapframework.component2.storage.ComLog;
import com.baidu.mapframework.component2.message.base.ComParams;
import com.baidu.mapframework.component2.message.base.RequestHandler;
import com.baidu.platform.comapi.util.LogUtil2;

public class BundleComRequest implements IComRequest {
    private final static String TAG = BundleComRequest.class.getSimpleName();

    /**
     * 组件 id
     */
    private String comId;

    /**
     * 请求参数
     */
    private ComParams params;

    /**
     * 请求结果回调
     */
    private RequestHandler handler;

    /**
     * The two-argument form leaves handler null; the newer entity then receives null as its
     * handler and the older path ignores responses.
     */
    public BundleComRequest(String comId, ComParams params) {
        LogUtil2.log(TAG, "build request " + comId);
        this.comId = comId;
        this.params = params;
    }

    public BundleComRequest(String comId, ComParams params, RequestHandler handler) {
        this(comId, params);
        this.handler = handler;
    }

    @Override
    public String getComId() {
        return comId;
    }

    /**
     * 将请求通过组件处理
     *
     * @param entity 组件实体
     * @param method 请求方法类型
     * @return 返回实际处理结果
     */
    @Override
    public Object handle(IComEntity entity, Method method) {
        LogUtil2.log(TAG, "handle");
        Object result = null;
        // A null entity, or one of neither ComEntity type, gives null; the concrete type decides
        // which overload, and so which parameter format, is used.
        if (entity == null) {
            ComLog.logWarning("BundleComRequest_handle", "entity is null");
        } else {
            if (entity instanceof com.baidu.mapframework.component.comcore.manager.ComEntity) {
                result = callEntity((com.baidu.mapframework.component.comcore.manager.ComEntity) entity, method);
            } else if (entity instanceof ComEntity) {
                result = callEntity((ComEntity) entity, method);
            }
        }

        return result;
    }

    /**
     * 将请求分发到 标准组件架构 中去
     *
     * @param entity 调用对象
     * @param method 请求方式
     */
    public Object callEntity(ComEntity entity, Method method) {
        // Only INVOKE returns a value; DISPATCH and REQUEST return null, with REQUEST results
        // delivered through handler.
        LogUtil2.log(TAG, "call com.baidu.mapframework.component2.message.base.ComEntity");
        switch (method) {
            case DISPATCH:
                entity.handleDispatch(params);
                break;
            case REQUEST:
                entity.handleRequest(params, handler);
                break;
            case INVOKE:
                return entity.handleInvoke(params);
        }

        return null;
    }

    /**
     * 将请求分发到 原组件架构 中去
     *
     * @param entity 调用对象
     * @param method 请求方式
     */
    public Object callEntity(com.baidu.mapframework.component.comcore.manager.ComEntity entity,
                             Method method) {
        LogUtil2.log(TAG, "call com.baidu.mapframework.component.comcore.manager.ComEntity");
        // Bundle parameters are converted to maps for the older API; with null params the entity
        // still gets an empty ComBaseParams rather than null.
        com.baidu.mapframework.component.comcore.message.ComParams originalParams = new ComBaseParams();

        if (params != null) {
            originalParams.setTargetParameter(params.getTargetParameter());
            originalParams.setBaseParameters(MessageHelper.bundleToMap(params.getBaseParameters()));
            originalParams.setEntityParameters(MessageHelper.bundleToMap(params.getEntityParameters()));
            originalParams.setExtParameters(MessageHelper.bundleToMap(params.getExtParameters()));
        }

        DefaultComRequestFactory requestFactory = new DefaultComRequestFactory();
        // REQUEST maps to the QUERY request type on the older API, while DISPATCH and INVOKE keep
        // their own names; each request is built for this comId.
        switch (method) {
            case DISPATCH:
                ComRequest dispatchRequest = requestFactory.newComRequest(comId, "DISPATCH");
                dispatchRequest.setParams(originalParams);
                entity.handleDispatch(dispatchRequest);
                break;
            case REQUEST:
                ComRequest reqRequest = requestFactory.newComRequest(comId, "QUERY");
                reqRequest.setParams(originalParams);
                entity.handleRequest(reqRequest,
                        new ComResponseHandler<Object>() {
                            @Override
                            public Object handleResponse(ComResponse resultResponse) {
                                // Adapts the older response to a status code plus Bundle: a Bundle
                                // is passed as is, a String is wrapped under key content, and
                                // other or missing content gives a null Bundle. Example: content
                                // ok arrives as a Bundle holding content=ok. Nothing is called
                                // when handler or the response is null.
                                if (handler != null && resultResponse != null) {
                                    if (resultResponse.getResponseEntity() != null
                                            && resultResponse.getResponseEntity().getEntityContentObject() != null) {
                                        Object content = resultResponse.getResponseEntity().getEntityContentObject();
                                        if (content instanceof Bundle) {
                                            handler.onRespond(resultResponse.getResponseStatus().getStatusCode(), (Bundle) content);
                                        } else if (content instanceof String) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("content", (String) content);
                                            handler.onRespond(resultResponse.getResponseStatus().getStatusCode(), bundle);
                                        } else {
                                            handler.onRespond(resultResponse.getResponseStatus().getStatusCode(), null);
                                        }
                                    } else {
                                        handler.onRespond(resultResponse.getResponseStatus().getStatusCode(), null);
                                    }
                                }
                                return null;
                            }
                        }, null);

                break;
            case INVOKE:
                ComRequest invokeRequest = requestFactory.newComRequest(comId, "INVOKE");
                invokeRequest.setParams(originalParams);
                // Only INVOKE returns the entity's result; the other cases fall through to null.
                return entity.handleInvoke(invokeRequest);
        }

        return null;
    }
}
