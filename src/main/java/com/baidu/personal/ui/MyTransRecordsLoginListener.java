/*
 * Handles the login result for MyTransRecordsFragment. On success, the returned credential type
 * and value are saved through AccountManager and the records are reloaded. On failure, a debug
 * line is logged and a login-failed toast is shown.
 */
package com.baidu.personal.ui;

import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.ResUtils;

class MyTransRecordsLoginListener implements ILoginBackListener {
    final MyTransRecordsFragment fragment;
    
    MyTransRecordsLoginListener(MyTransRecordsFragment myTransRecordsFragment) {
        this.fragment = myTransRecordsFragment;
    }
    
    @Override // com.baidu.wallet.api.ILoginBackListener
    public void onFail(int statusCode,String msg) {
        LogUtil.d("onFail. 交易记录。 登陆失败了。。。");
        // The activity check skips the toast once the fragment has been detached, since
        // getActivity then returns null.
        if (this.fragment.getActivity() != null) {
            GlobalUtils.toast(this.fragment.getActivity(), ResUtils.getString(this.fragment.getActivity(), "wallet_base_login_fail"));
        }
    }
    
    @Override // com.baidu.wallet.api.ILoginBackListener
    public void onSuccess(int bdussType,String bduss) {
        AccountManager.getInstance(this.fragment.getActivity()).saveBdussOrToken(bdussType, bduss);
        this.fragment.loadTransRecords(true);
    }
}
