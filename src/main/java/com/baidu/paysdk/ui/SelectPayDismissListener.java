/*
 * Dialog dismiss listener that starts bind-card payment on the select-pay activity whenever the
 * dialog closes, whatever closed it.
 */
package com.baidu.paysdk.ui;

import android.content.DialogInterface;

class SelectPayDismissListener implements DialogInterface.OnDismissListener {
    final SelectPayActivity activity;

    SelectPayDismissListener(final SelectPayActivity act) {
        activity=act;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.bindCardPay();
    }
}
