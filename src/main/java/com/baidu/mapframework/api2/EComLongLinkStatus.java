/*
 * Mirrors ELongLinkStatus for use by components. Each constant wraps the matching ELongLinkStatus
 * value and copies its numeric status code when the enum is initialised, so getStatusCode returns
 * the same code the platform enum reports. Each constant also carries a mutable request id.
 */
package com.baidu.mapframework.api2;

import com.baidu.platform.comapi.longlink.ELongLinkStatus;

/**
 * 长链请求返回值状态码（规范供Component使用）
 */
public enum EComLongLinkStatus {
    /**
     * 长连接正常返回
     */
    OK(ELongLinkStatus.OK),

    /**
     * 消息格式错误
     */
    SendFormatError(ELongLinkStatus.SendFormatError),

    /**
     * 未注册的消息发送
     */
    SendUnRegistered(ELongLinkStatus.SendUnRegistered),

    /**
     * 发送被限流
     */
    SendLimited(ELongLinkStatus.SendLimited),

    /**
     * 发送的长度受限
     */
    SendDataLenLimited(ELongLinkStatus.SendDataLenLimited),

    /**
     * 发送的reqId为非法reqId
     */
    SendInvalidReqID(ELongLinkStatus.SendInvalidReqID),

    /**
     * 连接错误
     */
    ResultConnectError(ELongLinkStatus.ResultConnectError),

    /**
     * 发送错误
     */
    ResultSendError(ELongLinkStatus.ResultSendError),

    /**
     * 返回超时
     */
    ResultTimeout(ELongLinkStatus.ResultTimeout),

    /**
     * 服务端错误
     */
    ResultServerError(ELongLinkStatus.ResultServerError),

    /**
     * 服务器停止
     */
    CloudStop(ELongLinkStatus.CloudStop),

    /**
     * 服务器重启
     */
    CloudRestart(ELongLinkStatus.CloudRestart);

    /**
     * Enum constants are singletons, so this field is shared by every holder of the same constant
     * across the process. The last setRequestId call on that constant wins, and the field starts
     * at 0.
     */
    private int requestId;
    private int statusCode;

    /**
     * Only the status code is taken from the wrapped value, and it is read once here. Later
     * changes on the ELongLinkStatus side are not seen.
     */
    private EComLongLinkStatus(ELongLinkStatus eLongLinkStatus) {
        this.statusCode = eLongLinkStatus.getStatusCode();
    }

    public void setRequestId(int reqId) {
        this.requestId = reqId;
    }

    public int getRequestId() {
        return requestId;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
