package com.baidu.baidumaps.route.util;

import com.baidu.baidumaps.route.search.RouteRequestManager;
import com.baidu.baidumaps.route.search.RouteResponse;
import com.baidu.baidumaps.route.search.RouteResultDispatcher;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Road-condition requests (result type 20) of the reminder rows, one at a time: the request
 * manager keeps one pending request of a type, so a second one sent at once would make the first
 * one's answer be dropped. Each row's key stays pending until its answer has come.
 */
public class RemindRequestQueue implements Observer {
    private final ArrayDeque<String> keys = new ArrayDeque<>();
    private final ArrayDeque<List<Map<String, Object>>> params = new ArrayDeque<>();
    private boolean sending;
    private boolean listening;

    /** Keys whose request waits or is on its way. */
    public synchronized List<String> getPendingKeys() {
        return new ArrayList<>(keys);
    }

    public synchronized void addRequest(String key, List<Map<String, Object>> keywordParams) {
        if (keys.contains(key)) {
            return;
        }
        if (!listening) {
            RouteResultDispatcher.getInstance().addListener(this);
            listening = true;
        }
        keys.add(key);
        params.add(keywordParams);
        sendNext();
    }

    private void sendNext() {
        if (sending || params.isEmpty()) {
            return;
        }
        sending = RouteRequestManager.getInstance().routeTrafficSearch(params.peek()) != 0;
        if (!sending) {
            // Not sent: the row may ask again on its next bind.
            keys.poll();
            params.poll();
            sendNext();
        }
    }

    /** The answer of the request on its way came (or failed): send the next one. */
    @Override
    public synchronized void update(Observable observable, Object data) {
        if (!(data instanceof RouteResponse) || ((RouteResponse) data).requestType != 20 || !sending) {
            return;
        }
        sending = false;
        keys.poll();
        params.poll();
        sendNext();
    }
}
