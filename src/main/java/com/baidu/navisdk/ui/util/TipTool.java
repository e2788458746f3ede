/*
 * Shows short toasts, skipping a null context or null or empty text. The resource and debug
 * variants both end in the string variant, so they share that check.
 */
package com.baidu.navisdk.ui.util;

import android.content.Context;
import android.widget.Toast;

import com.baidu.navisdk.comapi.setting.BNSettingManager;

/** Short toasts of the navigation pages; debug toasts only show in the fellow debug mode. */
public class TipTool {
    public static void onCreateToastDialog(Context context, String text) {
        if (context != null && text != null && text.length() > 0) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void onCreateToastDialog(Context context, int resId) {
        if (context != null) {
            // The resolved resource text still goes through the empty-text check.
            onCreateToastDialog(context, context.getString(resId));
        }
    }

    public static void onCreateDebugToast(Context context, String text) {
        // The setting is read on every call, so switching debug mode takes effect on the next
        // toast.
        if (BNSettingManager.isFellowDebug()) {
            onCreateToastDialog(context, text);
        }
    }
}
