package com.baidu.baidumaps.route.util;

import com.baidu.baidumaps.route.RouteEventMessage;
import com.baidu.platform.comapi.favorite.BusLineRemindHistory;

import de.greenrobot.event.EventBus;

/**
 * Loads the stored realtime-bus subscriptions off the main thread; when they are in, event 1040
 * tells the subscription page to show them.
 */
public class BusLineLoader {

    public void load() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reading every key brings the store in from disk before the page reads it.
                BusLineRemindHistory.getSearchHistoryInstance().getAllRouteHisKey();
                EventBus.getDefault().post(new RouteEventMessage(1040));
            }
        }, "BusLineLoader").start();
    }
}
