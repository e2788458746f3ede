/*
 * Process-wide holder of the current network mode string. It starts as "0", a null write resets it
 * to "0", and volatile makes each write visible to other threads.
 */
package com.baidu.platform.comapi.net;

/**
 * 记下当前的网络类型（见 NetworkUtil.getCurrentNetMode）
 */
public class NetModeManager {
    private static final NetModeManager INSTANCE = new NetModeManager();

    private volatile String netMode = "0";

    public static NetModeManager getInstance() {
        return INSTANCE;
    }

    public void setNetMode(String mode) {
        netMode = mode == null ? "0" : mode;
    }

    public String getNetMode() {
        return netMode;
    }
}
