/*
 * Click handler that runs the negative-button callback the activity holds for its update-tip
 * dialog.
 */
package com.baidu.paysdk.ui;

import android.view.View;

class PayBaseNegListener implements View.OnClickListener {
    final PayBaseActivity activity;

    PayBaseNegListener(final PayBaseActivity act) {
        activity = act;
    }

    public void onClick(View arg0) {
        activity.getNegBtnFuncOfUpdateTipDlg().execute();
    }
}
