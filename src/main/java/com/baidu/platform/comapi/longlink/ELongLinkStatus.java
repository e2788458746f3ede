package com.baidu.platform.comapi.longlink;

/**
 * 长连接的状态与发送结果
 */
public enum ELongLinkStatus {
    OK,
    SendFormatError,
    SendUnRegistered,
    SendLimited,
    SendDataLenLimited,
    SendInvalidReqID,
    ResultConnectError,
    ResultSendError,
    ResultServerError,
    ResultTimeout,
    CloudStop,
    CloudRestart;

    /**
     * The status as a number, in declaration order: OK is 0.
     */
    public int getStatusCode() {
        return ordinal();
    }
}
