/*
 * Stand-in for the realtime bus subscription server client. There is no server here: the
 * subscriptions are kept in this process and each request is answered as the server answers it,
 * with a JSON body {"err_no": n} (0 done, 1 bad request).
 */
package com.baidu.baidumaps.route.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusLineHttpClient {
    private static final Map<String, SubscribeRequest> SUBSCRIPTIONS = new HashMap<>();

    /** One subscription change: key of the reminder, status and operation ("1" add, "3" delete). */
    public static class SubscribeRequest {
        public String key;
        public String status;
        public String operation;
    }

    public void submit(List<SubscribeRequest> requests, final HttpCallback callback) {
        int errNo = 0;
        synchronized (SUBSCRIPTIONS) {
            for (SubscribeRequest request : requests) {
                if (TextUtils.isEmpty(request.key)) {
                    errNo = 1;
                } else if ("3".equals(request.operation)) {
                    SUBSCRIPTIONS.remove(request.key);
                } else {
                    SUBSCRIPTIONS.put(request.key, request);
                }
            }
        }
        if (callback == null) {
            return;
        }
        final String body = "{\"err_no\":" + errNo + "}";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(body);
            }
        });
    }
}
