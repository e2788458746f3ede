package com.baidu.baidumaps.common.state;

import com.baidu.baidumaps.common.usage.UsageStats;

/**
 * Hands each connectivity change to the usage statistics, which split traffic by network type.
 */
public final class NetworkStateNotifier {
    private static final NetworkStateNotifier INSTANCE = new NetworkStateNotifier();

    private NetworkStateNotifier() {
    }

    public static NetworkStateNotifier getInstance() {
        return INSTANCE;
    }

    public void notifyNetworkChanged() {
        UsageStats.getInstance().recordNetworkChange();
    }
}
