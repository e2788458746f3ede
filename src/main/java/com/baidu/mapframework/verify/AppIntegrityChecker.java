/*
 * Static environment checks. They compare the hash of the first package signature with a fixed
 * expected value, read the debuggable application flag, ask whether a debugger is connected, and
 * test Build fields against known emulator names. LOG_ENABLED only controls extra debug logging
 * and does not change any result.
 */
package com.baidu.mapframework.verify;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;

import com.baidu.platform.comapi.util.LogUtil2;
import com.czbix.ExContext;

/**
 * 签名校验
 */
public class AppIntegrityChecker {

    private static boolean LOG_ENABLED = false;

    /**
     * Expected signature hash of the signed APK.
     */
    private static int EXPECTED_SIGNATURE_HASH = 621133959;

    public static boolean isSignatureValid(Context context) {
        return matchesSignature(context);
    }

    private static boolean matchesSignature(Context context) {
        int s = currentSignatureHash(context);
        return s == EXPECTED_SIGNATURE_HASH;
    }

    private static int currentSignatureHash(Context ctx) {
        // The package manager and package name come from a new ExContext instance rather than from
        // ctx.
        Context context = new ExContext();
        final PackageManager pm = context.getPackageManager();
        int s = 0;
        try {
            // Any failure in the lookup returns 0, which differs from the expected hash, so the
            // signature check then fails.
            s = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures[0].hashCode();
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * 判断App是否是Debug版本
     *
     * @return 是否是Debug版本
     */
    public static boolean isDebuggable(Context context) {
        // True when the FLAG_DEBUGGABLE bit is set in the application flags.
        return 0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
    }

    /**
     * 判断是否连接调试器
     *
     * @return 是否连接
     */
    public static boolean isDebuggerAttached() {
        if (LOG_ENABLED) {
            LogUtil2.debug("Verify", "isDebuggerConnected:" + Debug.isDebuggerConnected());
        }
        return Debug.isDebuggerConnected();
    }

    /**
     * 判断是否Android模拟器
     *
     * @return 是否模拟器
     */
    public static boolean isEmulator() {
        if (LOG_ENABLED) {
            String buildInfo = "model:" + Build.MODEL + " brand:" + Build.BRAND + " product:"
                    + Build.PRODUCT + " device:" + Build.DEVICE + " tags:" + Build.TAGS;
            LogUtil2.debug("Verify", buildInfo);
        }
        // One case-insensitive match on any listed field is enough to report an emulator.
        return Build.MODEL.equalsIgnoreCase("sdk")
                || Build.MODEL.equalsIgnoreCase("google_sdk")
                || Build.PRODUCT.equalsIgnoreCase("sdk")
                || Build.DEVICE.equalsIgnoreCase("generic")
                || Build.PRODUCT.equalsIgnoreCase("vbox86p");
    }

}
