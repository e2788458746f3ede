/*
 * Keeps ordered request checkers per component id and accepts a request as soon as any checker for
 * its target accepts it. Only the main map id gets checkers here: params, map state and dispatch,
 * in that order. A RequestProtocolException from any checker ends the scan. Every rejection goes
 * through fail, which throws RemoteException on newer API levels and returns false on older ones.
 */
package com.baidu.mapframework.open;

import android.os.Build;
import android.os.RemoteException;

import com.baidu.mapframework.component2.message.IComRequest;
import com.baidu.mapframework.component2.message.base.ComParams;
import com.baidu.mapframework.open.exception.RequestProtocolException;
import com.baidu.mapframework.open.checker.DispatchChecker;
import com.baidu.mapframework.open.checker.MapStateChecker;
import com.baidu.mapframework.open.checker.ParamsChecker;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * {@link com.baidu.mapframework.component2.ComManager}分发组件请求检查
 */
public class ComRequestChecker {

    private static final String TAG = ComRequestChecker.class.getName();

    /**
     * Checker lists keyed by component id; list order is the order check tries them.
     */
    private final HashMap<String, LinkedList<RequestChecker>> checkersByCom = new HashMap<>();

    public ComRequestChecker() {
        registerChecker("map.android.baidu.mainmap", new ParamsChecker());
        registerChecker("map.android.baidu.mainmap", new MapStateChecker());
        registerChecker("map.android.baidu.mainmap", new DispatchChecker());
    }

    private void registerChecker(String comId, RequestChecker checker) {
        // Creates the list on first registration for an id and then appends, preserving
        // registration order.
        LinkedList<RequestChecker> checkers = checkersByCom.get(comId);
        if (checkers == null) {
            checkers = new LinkedList<RequestChecker>();
            checkersByCom.put(comId, checkers);
        }
        checkers.add(checker);
    }

    /**
     * 检查组件请求是否被已注册的检查器接受
     *
     * @param comId         target com id
     * @param params        request params
     * @param method        method name @see {@link com.baidu.mapframework.component2.message.IComRequest.Method}
     * @return 有检查器接受时返回true
     */
    public boolean check(
            String comId, ComParams params, IComRequest.Method method) throws RemoteException {
        LogUtil2.log(TAG, "check watchComRequest");
        LinkedList<RequestChecker> checkers = checkersByCom.get(comId);
        // An id with no registered checkers, or one where every checker returns false, ends in the
        // "no such request protocol" failure.
        if (checkers != null) {
            try {
                for (RequestChecker checker : checkers) {
                    if (checker.check(comId, method, params)) {
                        return true;
                    }
                }
            } catch (RequestProtocolException e) {
                // A protocol exception stops the loop, so checkers later in the list are not
                // tried.
                return fail("request protocol error, " + e.getMessage());
            }
        }
        return fail("no such request protocol");
    }

    private boolean fail(final String msg) throws RemoteException {
        // ICE_CREAM_SANDWICH is API 14, so from API 15 on the rejection reaches the binder caller
        // as a RemoteException carrying msg; on API 14 and below it is a plain false.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            throw new RemoteException(msg);
        }
        return false;
    }
}
