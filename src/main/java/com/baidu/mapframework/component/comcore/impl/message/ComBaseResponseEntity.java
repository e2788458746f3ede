package com.baidu.mapframework.component.comcore.impl.message;

import com.baidu.mapframework.component.comcore.message.ComResponseEntity;
import com.baidu.mapframework.component.comcore.message.ResponseEntityType;

public class ComBaseResponseEntity implements ComResponseEntity {

    private final ResponseEntityType entityType;
    private Object content;

    public ComBaseResponseEntity(ResponseEntityType entityType) {
        this.entityType = entityType;
    }

    public void setEntityContent(Object content) {
        this.content = content;
    }

    @Override
    public ResponseEntityType getEntityType() {
        return entityType;
    }

    @Override
    public Object getEntityContentObject() {
        return content;
    }
}
