/*
 * Stand-in for the order server client of "my orders". There is no server here: the orders are
 * kept in this process (a new install has none) and each request is answered from them through
 * the page's handler, as the client answers: 1 with the Orderlists of the page asked, 2 when an
 * order was deleted, 3 when it could not be.
 */
package com.baidu.baidumaps.ugc.usercenter.api;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.entity.pb.Orderlists;

import java.util.ArrayList;
import java.util.List;

public class OrderDataLoader {
    private static final int PAGE_SIZE = 10;
    private static final List<Orderlists.Data.Lists> ORDERS = new ArrayList<>();

    private final Handler handler;

    public OrderDataLoader(Handler handler) {
        this.handler = handler;
    }

    /**
     * One page of the orders: status 0 all, otherwise only orders of that template status; cTime
     * is the number of orders already shown. The time and type filters select among positions of
     * the filter page; the orders kept here carry neither, so only "all" (0) keeps any.
     */
    public void requestOrderList(int timeFilter, int typeFilter, int statusFilter, int cTime,
                                 boolean showProgress, boolean refresh, boolean needTitle) {
        List<Orderlists.Data.Lists> matching = new ArrayList<>();
        synchronized (ORDERS) {
            for (Orderlists.Data.Lists order : ORDERS) {
                if (timeFilter == 0 && typeFilter == 0
                        && (statusFilter == 0 || order.getTplStatus() == statusFilter)) {
                    matching.add(order);
                }
            }
        }
        Orderlists.Data data = new Orderlists.Data();
        data.setTotal(matching.size());
        for (int i = Math.max(cTime, 0); i < matching.size() && i < cTime + PAGE_SIZE; i++) {
            data.addLists(matching.get(i));
        }
        Orderlists result = new Orderlists();
        result.setData(data);
        Message.obtain(handler, 1, result).sendToTarget();
    }

    public void deleteOrder(String delUrl) {
        boolean removed = false;
        synchronized (ORDERS) {
            for (int i = 0; i < ORDERS.size(); i++) {
                if (!TextUtils.isEmpty(delUrl) && delUrl.equals(ORDERS.get(i).getDelUrl())) {
                    ORDERS.remove(i);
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
