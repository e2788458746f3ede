/*
 * Immutable event value whose three public final fields are set once by the constructor.
 */
package com.baidu.platform.comapi.event;

/**
 * 用户中心请求的应答：类型、传输错误码（0 为成功）与应答内容
 */
public class ActionEvent {
    /**
     * SIGN_IN is the only type.
     */
    public enum ActionType {
        SIGN_IN
    }

    public final ActionType type;
    public final int errCode;
    public final String response;

    public ActionEvent(ActionType type, int errCode, String response) {
        this.type = type;
        this.errCode = errCode;
        this.response = response;
    }
}
