package com.baidu.wallet.base.datamodel;

import java.io.Serializable;

/**
 * The answer of the pay server for one order: discounts that can be chosen and the amounts.
 */
public class PayData implements Serializable {
    public static class BaseDiscount implements Serializable {
        public String description;
        public String discount_amount;
        public String select_state_desc;
        /** "1" when the discount may be used, "1" when it is chosen. */
        public String enable;
        public String selected;

        public boolean getEnable() {
            return "1".equals(enable);
        }

        public boolean getSelected() {
            return "1".equals(selected);
        }
    }

    public static class DiscountData implements Serializable {
        public BaseDiscount[] coupon_list;
        public BaseDiscount[] activity_list;
        public String total_amount;
        public String discount_amount;
        public String pay_amount;
    }
}
