package com.baidu.mapframework.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * The one waiting dialog of the app: show replaces any shown before, dismiss closes it.
 */
public final class MProgressDialog {
    private static ProgressDialog dialog;

    private MProgressDialog() {
    }

    public static void show(Activity activity, String title) {
        show(activity, title, null, null);
    }

    public static void show(Activity activity, String title, String message) {
        show(activity, title, message, null);
    }

    /**
     * Shows a waiting dialog over activity; cancelListener runs when the user cancels it, and
     * without one the dialog cannot be cancelled.
     */
    public static void show(Activity activity, String title, String message,
            DialogInterface.OnCancelListener cancelListener) {
        dismiss();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ProgressDialog progress = new ProgressDialog(activity);
        if (title != null && title.length() > 0) {
            progress.setTitle(title);
        }
        if (message != null) {
            progress.setMessage(message);
        }
        progress.setIndeterminate(true);
        progress.setCancelable(cancelListener != null);
        progress.setCanceledOnTouchOutside(false);
        progress.setOnCancelListener(cancelListener);
        dialog = progress;
        progress.show();
    }

    public static void dismiss() {
        ProgressDialog shown = dialog;
        dialog = null;
        if (shown != null && shown.isShowing()) {
            try {
                shown.dismiss();
            } catch (IllegalArgumentException e) {
                // the window of a finished activity is already gone
            }
        }
    }
}
