/*
 * Login callback for the face-selection screen that runs the pre-payment check after a successful
 * login. On success it saves the credential, shows dialog 0 with empty text, gets a
 * PrePayCheckBean from the factory and executes it with the activity as response callback. On
 * failure it logs out and toasts the login-failure string.
 */
package com.baidu.nfc;

import com.baidu.nfc.beans.NfcBeanFactory;
import com.baidu.nfc.beans.PrePayCheckBean;
import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

class BusCardFacesLoginCallback implements ILoginBackListener {
    final BusCardSelectFacesActivity activity;

    BusCardFacesLoginCallback(BusCardSelectFacesActivity busCardSelectFacesActivity) {
        this.activity = busCardSelectFacesActivity;
    }

    public void onFail(int errorCode, String msg) {
        AccountManager.getInstance(this.activity.context).logout();
        GlobalUtils.toast(this.activity.context, ResUtils.getString(this.activity.context, "wallet_base_login_fail"));
    }

    public void onSuccess(int loginType, String token) {
        AccountManager.getInstance(this.activity.context).saveBdussOrToken(loginType, token);
        GlobalUtils.safeShowDialog(this.activity, 0, "");
        PrePayCheckBean prePayCheckBean = (PrePayCheckBean) NfcBeanFactory.getInstance().getBean(this.activity.getActivity(), 57355, "BusCardSelectFacesActivity");
        // Pre-pay parameters are set only when the card's city code is exactly "1000"; for any
        // other code the bean runs without them.
        if (this.activity.cardInfo.cityCode.equals("1000")) {
            prePayCheckBean.setPrePayParams("BJYKT", this.activity.cardInfo.cardAsn);
        }
        prePayCheckBean.setResponseCallback(this.activity);
        prePayCheckBean.execBean();
    }
}
