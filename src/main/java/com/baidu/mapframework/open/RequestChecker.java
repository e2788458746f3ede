package com.baidu.mapframework.open;

import com.baidu.mapframework.component2.message.IComRequest;
import com.baidu.mapframework.component2.message.base.ComParams;
import com.baidu.mapframework.open.exception.RequestProtocolException;

/**
 * One rule for a request another app sends to a component: true accepts it, false leaves it to
 * the next rule, RequestProtocolException refuses it.
 */
public interface RequestChecker {

    boolean check(String comId, IComRequest.Method method, ComParams params) throws RequestProtocolException;
}
