package com.baidu.paysdk.beans;

import android.content.Context;

import com.baidu.android.pay.SafePay;
import com.baidu.paysdk.datamodel.BindFastRequest;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanRequestCache;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the pay server to sign a card: the new card number, the bank chosen for it and, when a bound
 * card vouches for the user, that card's number. The answer is the card as bound.
 */
public class BindCardRequestBean extends BaseBean {
    public boolean allowCreditCard = true;
    private String cardNo = "";
    private String bondCardNo = "";
    private String type = "0";

    BindCardRequestBean(Context context) {
        super(context);
    }

    public void setCardInfo(String cardNo, String bondCardNo) {
        this.cardNo = cardNo == null ? "" : cardNo;
        this.bondCardNo = bondCardNo == null ? "" : bondCardNo;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void execBean() {
        super.execBean(CardData.BondCard.class);
    }

    @Override
    public List generateRequestParam() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        BindFastRequest bind = (BindFastRequest) BeanRequestCache.getInstance().getBeanRequestFromCache(BindFastRequest.REQUEST_ID);
        // no number set by the caller: the one the user entered on the bind pages
        String no = cardNo.length() == 0 && bind != null && bind.getmBankCard() != null ? bind.getmBankCard() : cardNo;
        params.add(new BasicNameValuePair("card_no", SafePay.getInstance().encrypt(no)));
        params.add(new BasicNameValuePair("bond_card_no", SafePay.getInstance().encrypt(bondCardNo)));
        params.add(new BasicNameValuePair("allow_credit", allowCreditCard ? "1" : "0"));
        params.add(new BasicNameValuePair("type", type));
        params.add(new BasicNameValuePair("bank_code", bind == null || bind.getSubBankCode() == null ? "" : bind.getSubBankCode()));
        return params;
    }

    @Override
    public int getBeanId() {
        return PayBeanFactory.BEAN_ID_BIND_CARD;
    }

    @Override
    public String getUrl() {
        return DebugConfig.getInstance(mContext).getWalletHttpsHost() + "/_u/wireless/bind_card";
    }
}
