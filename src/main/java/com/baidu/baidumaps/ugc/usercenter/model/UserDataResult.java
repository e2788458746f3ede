/*
 * Holds a message, an error number defaulting to -1, and the user's address data.
 */
package com.baidu.baidumaps.ugc.usercenter.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

public class UserDataResult implements BaseObject {
    public String message = "";
    public int errNo = -1;
    public AddressData userInfo;
}
