/*
 * When a bind-card change succeeds, reads the PwdRequest cached under "key_pwd_request" and opens
 * with its mPayPass. Failures are ignored.
 */
package com.baidu.scancode.ui;

import com.baidu.paysdk.api.BaiduPay;
import com.baidu.paysdk.datamodel.PwdRequest;
import com.baidu.wallet.core.beans.BeanRequestCache;

/**
 * 绑卡回调。
 *
 */
class BindCardCallback implements BaiduPay.IBindCardCallback {
    final OpenScanCodeActivity activity;

    BindCardCallback(OpenScanCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChangeSucceed() {
        PwdRequest pr = (PwdRequest) BeanRequestCache
                .getInstance()
                .getBeanRequestFromCache(
                        "key_pwd_request");
        // With no cached request, nothing is opened and the success callback just returns.
        if (pr != null) {
            activity.openWithPwd(pr.mPayPass);
        }
    }

    @Override
    public void onChangeFailed(String errorMsg) {
        //do nothing.
    }
}
