package com.baidu.baidumaps.common.app.startup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * A notice that the home page may show at start-up. It decides itself whether it is due; once
 * shown, the queue goes on when the user closes it.
 */
public abstract class StartupTip {
    static final String PREFS = "startup_tips";

    protected final Activity activity;

    protected StartupTip(Activity activity) {
        this.activity = activity;
    }

    abstract boolean shouldShow();

    /** Shows the tip; onClosed runs once it is closed. */
    abstract void show(Runnable onClosed);

    SharedPreferences prefs() {
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * A dialog with one button (or two when positive is set) that runs onClosed when it goes.
     */
    void showDialog(String title, String message, String positiveText,
                    DialogInterface.OnClickListener positive, String negativeText,
                    final Runnable onClosed) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(negativeText, null);
        if (positive != null) {
            builder.setPositiveButton(positiveText, positive);
        }
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                onClosed.run();
            }
        });
        dialog.show();
    }
}
