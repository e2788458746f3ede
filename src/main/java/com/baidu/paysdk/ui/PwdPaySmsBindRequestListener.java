/*
 * Callback that builds a BindFastRequest with bind-from code 2 and the SMS screen's mBondCard from
 * its pay request, then stores it in the shared BeanRequestCache under the request's own id.
 */
package com.baidu.paysdk.ui;

import com.baidu.paysdk.datamodel.BindFastRequest;
import com.baidu.wallet.core.beans.BeanRequestCache;

class PwdPaySmsBindRequestListener implements PayBaseActivity.PayBaseCallback {
    final PwdPaySmsActivity activity;

    PwdPaySmsBindRequestListener(final PwdPaySmsActivity act) {
        activity = act;
    }

    public void execute() {
        BindFastRequest bindRequestHandle = new BindFastRequest();
        bindRequestHandle.mBindFrom = 2;
        bindRequestHandle.mBondCard = activity.payRequest.mBondCard;
        BeanRequestCache.getInstance().addBeanRequestToCache(
                bindRequestHandle.getRequestId(), bindRequestHandle);
    }
}
