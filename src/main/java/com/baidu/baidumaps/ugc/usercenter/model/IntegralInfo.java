/*
 * Holds a user's points and sign-in state. errNo starts at -1 and isSign at 1, so isSigned reports
 * true until a parser stores another value.
 */
package com.baidu.baidumaps.ugc.usercenter.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

public class IntegralInfo implements BaseObject {
    public int errNo = -1;
    public String errMsg;
    public int integral;
    // 是否已经签到
    public int isSign = 1;
    public int signIntegral;

    public long uid;

    public String signCalendarUrl = null;

    public boolean isSigned() {
        return 1 == isSign;
    }
}
