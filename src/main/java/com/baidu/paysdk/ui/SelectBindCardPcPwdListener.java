/*
 * Click handler on the select-bound-card screen that hands off to a check screen through the
 * activity's class-based startActivityForResult overload.
 */
package com.baidu.paysdk.ui;

import android.view.View;

class SelectBindCardPcPwdListener implements View.OnClickListener {
    final SelectBindCardActivity activity;

    SelectBindCardPcPwdListener(final SelectBindCardActivity act) {
        activity=act;
    }

    @Override
    public void onClick(View arg0) {
        // Opens the password check screen with request code REQUEST_PC_PWD.
        activity.startActivityForResult(PcPwdCheckActivity.class, SelectBindCardActivity.REQUEST_PC_PWD);
    }
}
