/*
 * Click handler on the bind-SMS screen that asks the activity to send a new SMS code, then empties
 * the code field.
 */
package com.baidu.paysdk.ui;

import android.view.View;

class BindSmsClearListener implements View.OnClickListener {
    final BindSmsActivity activity;

    BindSmsClearListener(final BindSmsActivity act) {
        activity=act;
    }

    public void onClick(View v) {
        activity.sendSmsCode();
        activity.smsCodeEdit.setText("");
    }
}
