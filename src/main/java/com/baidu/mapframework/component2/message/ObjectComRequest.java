/*
 * Carries a request in the older ComRequest form, plus an optional ComResponseHandler, and
 * delivers it to either entity architecture. handle() chooses by the entity's runtime type. An
 * older manager ComEntity receives the ComRequest and handler as they are. A newer base ComEntity
 * receives a ComParams whose map-valued parameters are converted to Bundles, and its
 * RequestHandler callbacks are rewrapped as ComBaseResponse objects for the original handler.
 */
package com.baidu.mapframework.component2.message;

import android.os.Bundle;

import com.baidu.mapframework.component.comcore.impl.message.ComBaseResponse;
import com.baidu.mapframework.component.comcore.impl.message.ComBaseResponseEntity;
import com.baidu.mapframework.component.comcore.impl.message.ComBaseResponseStatus;
import com.baidu.mapframework.component.comcore.manager.ComEntity;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponse;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mapframework.component.comcore.message.ResponseEntityType;
import com.baidu.mapframework.component2.storage.ComLog;
import com.baidu.mapframework.component2.message.base.ComParams;
import com.baidu.mapframework.component2.message.base.RequestHandler;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.Map;

/**
 * 对象组件请求实现
 * 请求参数以一种更加普遍的对象方式来接收
 *
 */
public class ObjectComRequest implements IComRequest {
    private static final String TAG = ObjectComRequest.class.getName();

    /**
     * 请求内容
     */
    protected ComRequest request;

    /**
     * 接收处理返回对象
     */
    private ComResponseHandler<?> responseHandler;

    public ObjectComRequest(ComRequest request) {
        this.request = request;
    }

    /**
     * Without a response handler, REQUEST passes null to older entities and drops responses coming
     * back from newer ones.
     */
    public ObjectComRequest(ComRequest request, ComResponseHandler<?> responseHandler) {
        this(request);
        this.responseHandler = responseHandler;
    }

    @Override
    public String getComId() {
        // The component id is the request's category; a null request gives null.
        return request != null ? request.getRequestCategory() : null;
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
        // A null entity, or one of neither type, gives null; otherwise the entity's class decides
        // whether the request goes through as is or is converted to Bundle parameters.
        if (entity == null) {
            ComLog.logWarning("ObjectComRequest_handle", "entity is null");
        } else {
            if (entity instanceof ComEntity) {
                result = callEntity((ComEntity) entity, method);
            } else if (entity instanceof com.baidu.mapframework.component2.message.base.ComEntity) {
                result = callEntity((com.baidu.mapframework.component2.message.base.ComEntity) entity, method);
            }
        }

        return result;
    }

    /**
     * 将请求分发到 原组件架构 中去
     *
     * @param entity 调用对象
     * @param method 请求方式
     */
    public Object callEntity(ComEntity entity, Method method) {
        LogUtil2.log(TAG, "call com.baidu.mapframework.component2.message.base.ComEntity");
        switch (method) {
            case DISPATCH:
                entity.handleDispatch(request);
                break;
            case REQUEST:
                // The original request object and handler are handed to the entity as they are.
                entity.handleRequest(request, responseHandler, null);
                break;
            case INVOKE:
                return entity.handleInvoke(request);
        }

        return null;
    }

    /**
     * 将请求分发到 标准组件架构 中去
     *
     * @param entity 调用对象
     * @param method 请求方式
     */
    public Object callEntity(final com.baidu.mapframework.component2.message.base.ComEntity entity,
                             Method method) {
        LogUtil2.log(TAG, "call com.baidu.mapframework.component.comcore.manager.ComEntity");
        ComParams params = new ComParams();
        // Map-valued parameters become Bundles through toBundle; with no request or no params the
        // entity receives a new ComParams with nothing set.
        if (request != null && request.getParams() != null) {
            com.baidu.mapframework.component.comcore.message.ComParams originalParams = request.getParams();
            params.setTargetParameter(originalParams.getTargetParameter());
            params.setBaseParameters(toBundle(originalParams.getBaseParameters()));
            params.setEntityParameters(toBundle(originalParams.getEntityParameters()));
            params.setExtParameters(toBundle(originalParams.getExtParameters()));
        }

        switch (method) {
            case DISPATCH:
                entity.handleDispatch(params);
                break;
            case REQUEST:
                entity.handleRequest(params, new RequestHandler() {
                    @Override
                    public void onRespond(int resultCode, Bundle bundle) {
                        // Each callback is rebuilt as an OBJECT response carrying the Bundle,
                        // possibly null, with the result code as its status; without
                        // responseHandler it is dropped.
                        if (responseHandler != null) {
                            ComBaseResponseEntity responseEntity = new ComBaseResponseEntity(ResponseEntityType.OBJECT);
                            responseEntity.setEntityContent(bundle);
                            ComResponse response = new ComBaseResponse(new ComBaseResponseStatus(resultCode), responseEntity, null);
                            responseHandler.handleResponse(response);
                        }
                    }
                });
                break;
            case INVOKE:
                return entity.handleInvoke(params);
        }

        return null;
    }

    /**
     * 将目标对象转化为 Bundle 格式
     *
     * @param param 目标对象
     * @return 转化后 Bundle
     */
    protected Bundle toBundle(Object param) {
        // A null or non-Map value, or any exception during conversion, yields a new empty Bundle
        // instead of failing the request.
        Bundle result;
        try {
            if (param != null && param instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = (Map<String, Object>) param;
                result = MessageHelper.mapToBundle(map);
            } else {
                result = new Bundle();
            }
        } catch (Exception e) {
            result = new Bundle();
        }
        return result;
    }
}
