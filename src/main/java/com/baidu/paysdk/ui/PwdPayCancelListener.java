/*
 * Click handler for the pay-fail dialog's cancel button: it closes that dialog, then reports a
 * cancelled payment to the host through PayCallBackManager.
 */
package com.baidu.paysdk.ui;

import android.view.View;

import com.baidu.paysdk.PayCallBackManager;
import com.baidu.wallet.core.utils.GlobalUtils;

class PwdPayCancelListener implements View.OnClickListener {
    final PwdPayActivity activity;

    PwdPayCancelListener(final PwdPayActivity act) {
        activity=act;
    }

    public void onClick(View arg0) {
        GlobalUtils.safeDismissDialog(activity, PwdPayActivity.DIALOG_PAY_FAIL);
        PayCallBackManager.callBackClientCancel();
    }
}
