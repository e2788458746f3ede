/* Stand-in for the sign-in SDK's helpers: signing out of the web pages drops the sign-in cookies. */
package com.baidu.sapi2.utils;

import android.content.Context;
import android.webkit.CookieManager;

import com.baidu.sapi2.SapiAccountManager;

public final class SapiUtils {
    private SapiUtils() {
    }

    public static boolean webLogout(Context context) {
        SapiAccountManager.getInstance().logout();
        try {
            CookieManager.getInstance().removeAllCookies(null);
        } catch (RuntimeException noWebView) {
            // no web view on this device
        }
        return true;
    }
}
