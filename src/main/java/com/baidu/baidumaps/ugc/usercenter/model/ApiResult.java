/*
 * Outcome of a generic call: error number, error message and an optional data string.
 */
package com.baidu.baidumaps.ugc.usercenter.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

public class ApiResult implements BaseObject {

    public int errNo;
    public String errMsg;
    public String data;
    
    public ApiResult() {
    }
}
