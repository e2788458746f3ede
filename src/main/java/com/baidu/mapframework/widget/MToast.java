/*
 * Shows short toasts from one static slot: the resource overload resolves its string and calls the
 * text overload, which reposts itself to the main looper when called off it, cancels the previous
 * toast and keeps the new one for the next call to cancel.
 */
package com.baidu.mapframework.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts; a new one replaces the one still shown. May be called from any thread.
 */
public final class MToast {
    private static Toast current;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private MToast() {
    }

    public static void show(Context context, int resId) {
        if (context == null) {
            return;
        }
        show(context, context.getString(resId));
    }

    public static void show(final Context context, final CharSequence text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // A call off the main thread is posted to MAIN and re-enters show there, where this check
        // then passes.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    show(context, text);
                }
            });
            return;
        }
        if (current != null) {
            current.cancel();
        }
        current = Toast.makeText(context.getApplicationContext() != null
                ? context.getApplicationContext() : context, text, Toast.LENGTH_SHORT);
        current.show();
    }
}
