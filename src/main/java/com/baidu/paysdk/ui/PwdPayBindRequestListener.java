/*
 * Callback that prepares a card-binding request for the password-pay screen: it builds a
 * BindFastRequest with bind-from code 2 and the pay request's mBondCard, and stores it in the
 * shared BeanRequestCache under its own request id.
 */
package com.baidu.paysdk.ui;

import com.baidu.paysdk.datamodel.BindFastRequest;
import com.baidu.wallet.core.beans.BeanRequestCache;

class PwdPayBindRequestListener implements PayBaseActivity.PayBaseCallback {
    final PwdPayActivity activity;

    PwdPayBindRequestListener(final PwdPayActivity act) {
        activity=act;
    }

    public void execute() {
        BindFastRequest bindRequestHandle = new BindFastRequest();

        bindRequestHandle.mBindFrom = 2;
        bindRequestHandle.mBondCard = activity.payRequest.mBondCard;

        BeanRequestCache.getInstance().addBeanRequestToCache(
                bindRequestHandle.getRequestId(), bindRequestHandle);
    }
}
