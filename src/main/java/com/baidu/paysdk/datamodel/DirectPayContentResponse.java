package com.baidu.paysdk.datamodel;

import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.base.datamodel.PayData;

import java.io.Serializable;

/**
 * What the pay server says about an order before it is paid: the amounts, the discounts on offer,
 * the cards that can pay it and whether the account has a pay password.
 */
public class DirectPayContentResponse implements Serializable {
    public String order_no;
    public String sp_no;
    public String total_amount;
    public String goods_name;
    public boolean has_mobile_pwd;
    public PayData.DiscountData discount;
    public CardData.BondCard[] bond_cards;

    public boolean hasDiscount() {
        return discount != null && ((discount.coupon_list != null && discount.coupon_list.length > 0)
                || (discount.activity_list != null && discount.activity_list.length > 0));
    }

    public boolean hasBondCard() {
        return bond_cards != null && bond_cards.length > 0;
    }
}
