package com.baidu.mapframework.api2;

/**
 * Receives the data of a long-link module: status, request id, the bytes and whether the data is
 * complete. True when the data was taken.
 */
public interface ComLongLinkDataCallback {

    boolean onReceiveData(EComLongLinkStatus status, int requestId, byte[] data, boolean finished);
}
