/*
 * Event holding a success flag fixed at construction and read through isSuccess. There is no
 * setter.
 */
package com.baidu.baidumaps.common.event;

import com.baidu.mapframework.common.beans.BaseEvent;

/**
 * <i>ResultEvent</i>
 */
public class ResultEvent extends BaseEvent {

    private boolean success;

    public ResultEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

}
