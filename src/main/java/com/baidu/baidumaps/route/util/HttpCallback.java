package com.baidu.baidumaps.route.util;

/** Answer of a route HTTP request (reminder sync, realtime bus subscription): the body either way. */
public abstract class HttpCallback {
    public abstract void onSuccess(String response);

    public abstract void onFailure(String response);
}
