package com.baidu.mapframework.api;

/**
 * Told when the order chosen on the channel list was placed.
 */
public interface PayOrderByChannelListCallback {

    void onComplete();
}
