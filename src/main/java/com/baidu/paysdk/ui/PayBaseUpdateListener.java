/*
 * Click handler for the update-card dialog's positive button: it runs the optional positive
 * callback, closes the dialog, then has the pay controller pay using mCardInfoUpdateContent.
 */
package com.baidu.paysdk.ui;

import android.view.View;

import com.baidu.wallet.base.controllers.PayController;
import com.baidu.wallet.core.utils.GlobalUtils;

class PayBaseUpdateListener implements View.OnClickListener {
    final PayBaseActivity activity;

    PayBaseUpdateListener(final PayBaseActivity act) {
        activity = act;
    }

    public void onClick(View arg0) {
        // The callback may be null, in which case only the dismiss and pay steps run.
        if (activity.getPosBtnFuncOfUpdateTipDlg() != null) {
            activity.getPosBtnFuncOfUpdateTipDlg().execute();
        }
        GlobalUtils.safeDismissDialog(activity, PayBaseActivity.DIALOG_UPDATE_CARD);
        PayController.getInstance().updateCardInfoPay(activity,
                activity.mCardInfoUpdateContent);
    }
}
