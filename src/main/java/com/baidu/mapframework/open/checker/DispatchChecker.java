package com.baidu.mapframework.open.checker;

import com.baidu.mapframework.component2.message.IComRequest;
import com.baidu.mapframework.component2.message.base.ComParams;
import com.baidu.mapframework.open.RequestChecker;
import com.baidu.mapframework.open.exception.RequestProtocolException;

/**
 * Accepts page dispatches; other methods are refused, as another app may only open pages.
 */
public class DispatchChecker implements RequestChecker {

    @Override
    public boolean check(String comId, IComRequest.Method method, ComParams params)
            throws RequestProtocolException {
        if (method != IComRequest.Method.DISPATCH) {
            throw new RequestProtocolException("only dispatch is open, got " + method);
        }
        return true;
    }
}
