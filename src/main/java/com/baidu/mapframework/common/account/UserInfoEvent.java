/*
 * Immutable outcome of a user info request; the three public fields are set once in the
 * constructor and read directly.
 */
package com.baidu.mapframework.common.account;

import com.baidu.baidumaps.ugc.usercenter.model.UserDataResult;

/**
 * 用户信息请求的结果：是否成功、结果、是否要刷新头像
 */
public class UserInfoEvent {
    public final boolean success;
    public final UserDataResult result;
    public final boolean updatePortrait;

    public UserInfoEvent(boolean success, UserDataResult result, boolean updatePortrait) {
        this.success = success;
        this.result = result;
        this.updatePortrait = updatePortrait;
    }
}
