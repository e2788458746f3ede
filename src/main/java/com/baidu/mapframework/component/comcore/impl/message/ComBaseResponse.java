package com.baidu.mapframework.component.comcore.impl.message;

import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponse;
import com.baidu.mapframework.component.comcore.message.ComResponseEntity;
import com.baidu.mapframework.component.comcore.message.ComResponseStatus;

public class ComBaseResponse implements ComResponse {

    private final ComResponseStatus status;
    private final ComResponseEntity entity;
    private final ComRequest request;

    /**
     * @param request the request answered, may be null
     */
    public ComBaseResponse(ComResponseStatus status, ComResponseEntity entity, ComRequest request) {
        this.status = status;
        this.entity = entity;
        this.request = request;
    }

    @Override
    public ComResponseStatus getResponseStatus() {
        return status;
    }

    @Override
    public ComResponseEntity getResponseEntity() {
        return entity;
    }

    public ComRequest getRequest() {
        return request;
    }
}
