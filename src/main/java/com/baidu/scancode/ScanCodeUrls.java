/*
 * Builds the pay code's help and user-rule page addresses by appending a fixed page name to one
 * shared base path.
 */
package com.baidu.scancode;

import android.content.Context;

/**
 * The pay code's help and user agreement pages.
 */
public final class ScanCodeUrls {
    static final String BASE = "http://co.wallet.example/content/mywallet/h5/scancode/";

    private ScanCodeUrls() {
    }

    public static String getUserHelpUrl(Context context) {
        return BASE + "help.html";
    }

    public static String getUserRuleUrl(Context context) {
        return BASE + "rule.html";
    }
}
