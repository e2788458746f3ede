/*
 * Account-normalize callback for the welcome screen that builds on the PassUtil base behaviour.
 */
package com.baidu.paysdk.ui;

import android.content.Context;

import com.baidu.paysdk.PayCallBackManager;
import com.baidu.wallet.core.utils.PassUtil;

import java.util.Map;

class WelcomeNormalizeListener extends PassUtil.PassNormalize {
    final WelcomeActivity activity;

    WelcomeNormalizeListener(final WelcomeActivity act) {
        activity = act;
    }

    @Override
    public boolean onNormalize(Context paramContext, int paramInt,
                               Map<String, Object> paramMap) {
        // The base result decides: true starts the payment, false reports a cancel to the host.
        if (super.onNormalize(paramContext, paramInt, paramMap)) {
            activity.startPay();
        } else {
            PayCallBackManager.callBackClientCancel();
        }
        // Returns false in both cases, whatever the base returned.
        return false;
    }
}
