package com.baidu.baidumaps.route;

import android.os.Bundle;

/**
 * Message posted on the EventBus between the route controllers and the route pages.
 * eventType is the message id (1000.. range), data its payload (result type, text, search
 * param, flag) and the bundle carries the extras of a page hand-over.
 */
public class RouteEventMessage {
    public int eventType;
    public Object data;
    public String errorInfo;
    private Bundle bundle;

    public RouteEventMessage() {
    }

    public RouteEventMessage(int eventType) {
        this.eventType = eventType;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
