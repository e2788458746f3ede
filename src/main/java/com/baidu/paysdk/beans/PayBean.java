package com.baidu.paysdk.beans;

import android.content.Context;

import com.baidu.android.pay.SafePay;
import com.baidu.paysdk.datamodel.PayRequest;
import com.baidu.paysdk.datamodel.PwdRequest;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanRequestCache;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Pays the order of the cached PayRequest with its card and the cached pay password. The server's
 * answer is the pay state of the order (also used to ask again while it is being paid).
 */
public class PayBean extends BaseBean {
    PayBean(Context context) {
        super(context);
    }

    @Override
    public void execBean() {
        super.execBean(PayResultContent.class);
    }

    @Override
    public List generateRequestParam() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        PayRequest pay = (PayRequest) BeanRequestCache.getInstance().getBeanRequestFromCache(PayRequest.REQUEST_ID);
        PwdRequest pwd = (PwdRequest) BeanRequestCache.getInstance().getBeanRequestFromCache(PwdRequest.REQUEST_ID);
        if (pay != null) {
            params.add(new BasicNameValuePair("order_no", pay.mOrderNo));
            params.add(new BasicNameValuePair("sp_no", pay.mSpNO));
            params.add(new BasicNameValuePair("total_amount", pay.mAmount));
            if (pay.mBondCard != null) {
                params.add(new BasicNameValuePair("card_no", SafePay.getInstance().encrypt(pay.mBondCard.account_no)));
            }
        }
        if (pwd != null && pwd.mPayPass != null) {
            String seed = PasswordController.getSeed();
            params.add(new BasicNameValuePair("pay_password", PasswordController.handlePwd(pwd.mPayPass, seed)));
            params.add(new BasicNameValuePair("seed", SafePay.getInstance().encrypt(seed)));
        }
        return params;
    }

    @Override
    public int getBeanId() {
        return PayBeanFactory.BEAN_ID_PAY;
    }

    @Override
    public String getUrl() {
        return DebugConfig.getInstance(mContext).getWalletHttpsHost() + "/_u/wireless/pay";
    }

    /** The pay state of an order: "1" being paid, "2" paid. */
    public static class PayResultContent {
        public String order_no;
        public String pay_status;

        public boolean isPaid() {
            return "2".equals(pay_status);
        }
    }
}
