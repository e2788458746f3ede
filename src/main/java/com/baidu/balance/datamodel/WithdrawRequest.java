package com.baidu.balance.datamodel;

import com.baidu.wallet.base.datamodel.CardData;

/**
 * A withdrawal the user filled in, cached under "request_id_withdraw" for WithdrawBean.
 */
public class WithdrawRequest {
    public static final String REQUEST_ID = "request_id_withdraw";
    public String mTrueName;
    public String mAmount;
    public CardData.BondCard mSelectedCard;

    public String getRequestId() {
        return REQUEST_ID;
    }

    /** A card with a number, and an amount above zero with at most two decimals. */
    public boolean checkRequestValidity() {
        if (mSelectedCard == null || mSelectedCard.account_no == null || mAmount == null
                || !mAmount.matches("\\d+(\\.\\d{1,2})?")) {
            return false;
        }
        return Double.parseDouble(mAmount) > 0;
    }
}
