/*
 * Pay controller callback that holds the welcome activity and a direct-pay content response; on
 * onContinue it passes that stored response to the activity's pay-type selection.
 */
package com.baidu.paysdk.ui;

import com.baidu.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.wallet.base.controllers.PayController;

class WelcomeSelectPayListener implements PayController.PayControllerCallback {
    final WelcomeActivity activity;
    final DirectPayContentResponse response;

    WelcomeSelectPayListener(final WelcomeActivity act, final DirectPayContentResponse resp) {
        activity = act;
        response = resp;
    }

    @Override
    public void onContinue() {
        activity.selectPayType(response);
    }
}
