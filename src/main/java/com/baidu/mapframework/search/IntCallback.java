package com.baidu.mapframework.search;

/**
 * 整型结果回调接口
 */
public interface IntCallback {
    /**
     * 结果处理
     * @param msg 结果值
     */
    void onResult(int msg);
}
