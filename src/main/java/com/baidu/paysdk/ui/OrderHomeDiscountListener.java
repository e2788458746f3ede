/*
 * Click handler that confirms the discount choice on the order home screen: it logs a statistics
 * event tagged with the request's mSpNO, tells the pay controller the discount is confirmed, and
 * closes the screen.
 */
package com.baidu.paysdk.ui;

import android.view.View;

import com.baidu.wallet.base.controllers.PayController;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;

class OrderHomeDiscountListener implements View.OnClickListener {
    final OrderHomeActivity activity;

    OrderHomeDiscountListener(final OrderHomeActivity act) {
        activity=act;
    }

    @Override
    public void onClick(View arg0) {
        // Clicks while a request is in progress are ignored.
        if (activity.isProcessing()) {
            return;
        }
        PayStatisticsUtil.onEvent(activity.getActivity(), "discountToPayClick",
                activity.mPayReq.mSpNO);
        PayController.getInstance().onDiscountConfirmed();
        activity.finishWithoutAnim();
        // Zero resource ids suppress the exit transition.
        activity.overridePendingTransition(0, 0);
    }

}
