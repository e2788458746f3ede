/*
 * Builds the withdraw-application request, with bean id 3, posted with gbk encoding to the wallet
 * host. Its parameters come from two requests that other code must first put into
 * BeanRequestCache: "request_id_withdraw" and "key_pwd_request".
 */
package com.baidu.balance.beans;

import android.content.Context;

import com.baidu.android.pay.SafePay;
import com.baidu.balance.datamodel.WithdrawRequest;
import com.baidu.balance.datamodel.WithdrawResponse;
import com.baidu.paysdk.datamodel.PwdRequest;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class WithdrawBean extends BaseBean
{

    public WithdrawBean(Context context)
    {
        super(context);
    }

    public void execBean()
    {
        execBean(WithdrawResponse.class);
    }

    public List generateRequestParam()
    {
        List list;
        // A null result from generateRequestParam means no parameters. This happens when either
        // cached request is missing or fails its validity check.
        WithdrawRequest withdrawrequest = (WithdrawRequest)BeanRequestCache.getInstance().getBeanRequestFromCache("request_id_withdraw");
        list = null;
        if (withdrawrequest == null)
            return list;
        if (!withdrawrequest.checkRequestValidity())
            return null;
        PwdRequest pwdrequest = (PwdRequest)BeanRequestCache.getInstance().getBeanRequestFromCache("key_pwd_request");
        list = null;
        if (pwdrequest != null)
        {
            if (!pwdrequest.checkRequestValidity())
                return null;
            List llist = new ArrayList();
            // Parameter order is fixed: name, amount via yuan2Fen, card number and phone through
            // SafePay.encrypt, then the password fields.
            llist.add(new BasicNameValuePair("true_name", withdrawrequest.mTrueName));
            llist.add(new BasicNameValuePair("amount", StringUtils.yuan2Fen(withdrawrequest.mAmount)));
            llist.add(new BasicNameValuePair("bank_card_num", SafePay.getInstance().encrypt(withdrawrequest.mSelectedCard.account_no)));
            llist.add(new BasicNameValuePair("phone", SafePay.getInstance().encrypt(withdrawrequest.mSelectedCard.mobile)));
            // The seed is fetched once, used in handlePwd for pay_password, and then sent
            // encrypted as "seed", so both values match.
            String seed = PasswordController.getSeed();
            llist.add(new BasicNameValuePair("pay_password", PasswordController.handlePwd(pwdrequest.mPayPass, seed)));
            llist.add(new BasicNameValuePair("seed", SafePay.getInstance().encrypt(seed)));
            // "key" takes SafePay.getpw() as returned, with no further encryption.
            llist.add(new BasicNameValuePair("key", SafePay.getInstance().getpw()));
            return llist;
        }
        return list;
    }

    public int getBeanId()
    {
        return 3;
    }

    public String getEncode()
    {
        return "gbk";
    }

    public String getUrl()
    {
        // The host part comes from DebugConfig for the current context.
        return (new StringBuilder()).append(DebugConfig.getInstance(mContext).getWalletHttpHost()).append("/_u/wireless/balance/withdraw_application").toString();
    }
}
