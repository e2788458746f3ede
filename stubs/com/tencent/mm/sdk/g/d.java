/*
 * Stand-in for the WeChat SDK's API factory. The API it makes asks the package manager whether
 * WeChat ("com.tencent.mm") is installed; with no WeChat on the device nothing is sent or handled.
 */
package com.tencent.mm.sdk.g;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class d {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    private d() {
    }

    public static a a(final Context context, final String appId, final boolean checkSignature) {
        return new a() {
            public boolean a(Intent intent, b handler) {
                return false;
            }

            public boolean a(String id) {
                return a();
            }

            public boolean a() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            public boolean b() {
                return a();
            }
        };
    }
}
