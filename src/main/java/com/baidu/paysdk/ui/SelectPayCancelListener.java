/*
 * Click handler that reports a cancelled payment to the host; it does nothing else to the screen.
 */
package com.baidu.paysdk.ui;

import android.view.View;

import com.baidu.paysdk.PayCallBackManager;

class SelectPayCancelListener implements View.OnClickListener {
    final SelectPayActivity activity;

    SelectPayCancelListener(final SelectPayActivity act) {
        activity=act;
    }

    @Override
    public void onClick(View v) {
        PayCallBackManager.callBackClientCancel();
    }
}
