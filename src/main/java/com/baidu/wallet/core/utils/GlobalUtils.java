/*
 * Wraps common Android UI calls so wallet pages need no null checks of their own. Empty toasts are
 * dropped. Dialogs are the activity's managed dialogs, shown and dismissed by id. The soft
 * keyboard is hidden through the window token of the focused view.
 */
package com.baidu.wallet.core.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.baidu.wallet.core.BaseActivity;

/**
 * Toasts, managed dialogs and the soft keyboard for the wallet pages. The "safe" dialog calls do
 * nothing once the activity is finishing, or when the dialog is not showing.
 */
public final class GlobalUtils {
    private GlobalUtils() {
    }

    public static void toast(Context context, CharSequence msg) {
        if (context != null && msg != null && msg.length() > 0) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void safeShowDialog(Activity activity, int id, String msg) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Only a BaseActivity can take a message for the dialog, and it gets it before showDialog.
        // Any other activity shows whatever dialog it builds for that id.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setDialogMessage(id, msg);
        }
        activity.showDialog(id);
    }

    public static void safeDismissDialog(Activity activity, int id) {
        if (activity == null) {
            return;
        }
        try {
            activity.dismissDialog(id);
        } catch (IllegalArgumentException notShown) {
            // the dialog was never shown
        }
    }

    public static void hideInputMethod(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity) {
        // A focused view is needed because its window token tells the input method which window to
        // hide the keyboard from.
        if (activity != null && activity.getCurrentFocus() != null) {
            hideInputMethod(activity, activity.getCurrentFocus());
        }
    }
}
