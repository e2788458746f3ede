/*
 * Request checker that throws RequestProtocolException when the parameters are null or name no
 * target page. When both are present it returns false, leaving the decision to other checkers.
 */
package com.baidu.mapframework.open.checker;

import android.text.TextUtils;

import com.baidu.mapframework.component2.message.IComRequest;
import com.baidu.mapframework.component2.message.base.ComParams;
import com.baidu.mapframework.open.RequestChecker;
import com.baidu.mapframework.open.exception.RequestProtocolException;

/**
 * Refuses a request without parameters or without a target page; accepts nothing by itself.
 */
public class ParamsChecker implements RequestChecker {

    @Override
    public boolean check(String comId, IComRequest.Method method, ComParams params)
            throws RequestProtocolException {
        if (params == null) {
            throw new RequestProtocolException("no params");
        }
        // TextUtils.isEmpty covers both a null and an empty target string, so neither one passes.
        if (TextUtils.isEmpty(params.getTargetParameter())) {
            throw new RequestProtocolException("no target");
        }
        return false;
    }
}
