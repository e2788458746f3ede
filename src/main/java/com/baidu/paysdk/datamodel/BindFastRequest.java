package com.baidu.paysdk.datamodel;

import com.baidu.wallet.base.datamodel.CardData;

/**
 * A card being bound, cached under "key_bind_card_request" while the bind pages run.
 * mBindFrom says why: 1 bind only, 2 pay with a new card, 3 forgotten password, 5 complete a card's data.
 */
public class BindFastRequest {
    public static final String REQUEST_ID = "key_bind_card_request";
    public int mBindFrom = 1;
    public CardData.BondCard mBondCard;
    private String mBankCard;
    private String mSubBankCode;
    public String mSmsCode;

    public String getRequestId() {
        return REQUEST_ID;
    }

    public int getmBindFrom() {
        return mBindFrom;
    }

    public String getmBankCard() {
        return mBankCard;
    }

    public void setmBankCard(String card) {
        mBankCard = card == null ? null : card.replace(" ", "");
    }

    public String getSubBankCode() {
        return mSubBankCode;
    }

    public void setSubBankCode(String code) {
        mSubBankCode = code;
    }
}
