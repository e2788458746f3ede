/*
 * Click handler on the pay-type screen for binding a new card.
 */
package com.baidu.paysdk.ui;

import android.view.View;

import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.wallet.base.controllers.PayController;

class SelectPayBindCardListener implements View.OnClickListener {
    final SelectPayActivity activity;

    SelectPayBindCardListener(final SelectPayActivity act) {
        activity=act;
    }

    @Override
    public void onClick(View v) {
        // With a mobile password on file the activity checks it first, with argument 1; otherwise
        // the pay controller starts bind-card pay at once with the activity's launch intent and
        // true.
        if (PayDataCache.getInstance().hasMobilePwd()) {
            activity.checkPwd(1);
        } else {
            PayController.getInstance().bindCardPay(activity.getActivity(),
                    activity.getActivity().getIntent(), true);
        }

    }
}
