package com.baidu.mapframework.open.checker;

import com.baidu.mapframework.AppState;
import com.baidu.mapframework.component2.message.IComRequest;
import com.baidu.mapframework.component2.message.base.ComParams;
import com.baidu.mapframework.open.RequestChecker;
import com.baidu.mapframework.open.exception.RequestProtocolException;

/**
 * Refuses a request while the map is in front (the user is using it); accepts nothing by itself.
 */
public class MapStateChecker implements RequestChecker {

    @Override
    public boolean check(String comId, IComRequest.Method method, ComParams params)
            throws RequestProtocolException {
        if (AppState.getState() == AppState.FORGROUND) {
            throw new RequestProtocolException("map is in foreground");
        }
        return false;
    }
}
