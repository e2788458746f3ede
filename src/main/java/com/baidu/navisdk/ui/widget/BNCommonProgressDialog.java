package com.baidu.navisdk.ui.widget;

import android.app.Activity;
import android.app.ProgressDialog;

/** The navigation module's waiting dialog: a message and a spinner. */
public class BNCommonProgressDialog extends ProgressDialog {
    public BNCommonProgressDialog(Activity activity) {
        super(activity);
        setIndeterminate(true);
        setCancelable(true);
    }

    public BNCommonProgressDialog setMessageText(String message) {
        setMessage(message);
        return this;
    }
}
