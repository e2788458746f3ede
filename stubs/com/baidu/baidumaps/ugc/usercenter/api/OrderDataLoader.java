/*
 * Stand-in for the order server client of "my orders". There is no server here: the orders are
 * kept in this process, per user id (a new install has none; placeOrder adds one, as a booking
 * would), and each request is answered from the signed-in user's orders through the page's
 * handler, as the client answers: 1 with the Orderlists of the page asked, 2 when an order was
 * deleted, 3 when it could not be.
 */
package com.baidu.baidumaps.ugc.usercenter.api;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.entity.pb.Orderlists;
import com.baidu.mapframework.common.account.AccountManager2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDataLoader {
    private static final int PAGE_SIZE = 10;
    /** Days back of the filter page's time positions: 0 all, 1 a month, 2 three months, 3 a year. */
    private static final int[] TIME_FILTER_DAYS = {0, 30, 90, 365};
    private static final Map<String, List<Orderlists.Data.Lists>> ORDERS = new HashMap<>();

    private final Handler handler;

    public OrderDataLoader(Handler handler) {
        this.handler = handler;
    }

    /** Keeps an order of the user, newest (by createTime, in seconds) first. */
    public static void placeOrder(String uid, Orderlists.Data.Lists order) {
        synchronized (ORDERS) {
            List<Orderlists.Data.Lists> orders = ORDERS.get(uid);
            if (orders == null) {
                orders = new ArrayList<>();
                ORDERS.put(uid, orders);
            }
            int i = 0;
            while (i < orders.size() && orders.get(i).getCreateTime() >= order.getCreateTime()) {
                i++;
            }
            orders.add(i, order);
        }
    }

    private static List<Orderlists.Data.Lists> ordersOfSignedInUser() {
        List<Orderlists.Data.Lists> orders = ORDERS.get(AccountManager2.getInstance().getUidOrEmpty());
        return orders != null ? orders : new ArrayList<Orderlists.Data.Lists>();
    }

    /** The tab an order falls under: 2 completed (its status text says 已完成), else 1 ongoing. */
    private static int statusOf(Orderlists.Data.Lists order) {
        return "已完成".equals(order.getTplStatus()) ? 2 : 1;
    }

    /**
     * One page of the signed-in user's orders: time and type filters are positions of the filter
     * page (type position = template number), status 0 all, otherwise that tab; cTime
     * is the create time of the last order shown (0 for the first page).
     */
    public void requestOrderList(int timeFilter, int typeFilter, int statusFilter, int cTime,
                                 boolean showProgress, boolean refresh, boolean needTitle) {
        long now = System.currentTimeMillis() / 1000;
        long since = timeFilter > 0 && timeFilter < TIME_FILTER_DAYS.length
                ? now - TIME_FILTER_DAYS[timeFilter] * 24L * 3600 : Long.MIN_VALUE;
        List<Orderlists.Data.Lists> matching = new ArrayList<>();
        synchronized (ORDERS) {
            for (Orderlists.Data.Lists order : ordersOfSignedInUser()) {
                if (order.getCreateTime() >= since
                        && (typeFilter == 0 || order.getTpl() == typeFilter)
                        && (statusFilter == 0 || statusOf(order) == statusFilter)) {
                    matching.add(order);
                }
            }
        }
        Orderlists.Data data = new Orderlists.Data();
        data.setTotal(matching.size());
        for (Orderlists.Data.Lists order : matching) {
            if (data.getListsCount() < PAGE_SIZE && (cTime <= 0 || order.getCreateTime() < cTime)) {
                data.addLists(order);
            }
        }
        Orderlists result = new Orderlists();
        result.setData(data);
        Message.obtain(handler, 1, result).sendToTarget();
    }

    public void deleteOrder(String delUrl) {
        boolean removed = false;
        synchronized (ORDERS) {
            List<Orderlists.Data.Lists> orders = ordersOfSignedInUser();
            for (int i = 0; i < orders.size(); i++) {
                if (!TextUtils.isEmpty(delUrl) && delUrl.equals(orders.get(i).getDelUrl())) {
                    orders.remove(i);
                    removed = true;
                    break;
                }
            }
        }
        if (removed) {
            Message.obtain(handler, 2).sendToTarget();
        } else {
            Message.obtain(handler, 3, "订单不存在").sendToTarget();
        }
    }
}
