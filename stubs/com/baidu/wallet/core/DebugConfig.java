/*
 * Stand-in for the wallet SDK's server configuration. The wallet, bus-card and pay servers cannot be
 * had, so every host points at the in-process stand-in server (WalletServer); no run calls the maker's hosts.
 */
package com.baidu.wallet.core;

import android.content.Context;

public class DebugConfig {
    public static final String LOCAL_HOST = "local://wallet";
    private static DebugConfig instance;

    private DebugConfig() {
    }

    public static synchronized DebugConfig getInstance(Context context) {
        if (instance == null) {
            instance = new DebugConfig();
        }
        return instance;
    }

    public String getWalletHttpHost() {
        return LOCAL_HOST + "/http";
    }

    public String getWalletHttpsHost() {
        return LOCAL_HOST + "/https";
    }

    public String getWalletNfcHost() {
        return LOCAL_HOST + "/nfc";
    }
}
