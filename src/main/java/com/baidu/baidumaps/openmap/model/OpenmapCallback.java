/*
 * One of the two methods receives the outcome of an open map search.
 */
package com.baidu.baidumaps.openmap.model;

/**
 * 开放式地图检索的回调；content 为服务端返回的原始数据，失败时可能为 null
 */
public interface OpenmapCallback {
    void onSuccess(byte[] content);

    void onFailure(byte[] content);
}
