package com.baidu.mapframework.api;

/**
 * Outcome of filling a pay channel list view.
 */
public interface GetPayChannelListViewCallback {

    void onSuccess();

    void onFailed();
}
