package com.baidu.paysdk.datamodel;

import com.baidu.wallet.base.datamodel.CardData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The payment in progress: the order, the card chosen to pay it and the payer's extra data.
 */
public class PayRequest implements Serializable {
    public static final String REQUEST_ID = "key_pay_request";
    public String mOrderInfo;
    public String mOrderNo;
    public String mSpNO;
    public String mAmount;
    public CardData.BondCard mBondCard;
    public HashMap<String, String> mExtInfo = new HashMap<String, String>();

    /** The value of one key of the order string ("a=1&b=2"), or "" when it is absent. */
    public static String orderValue(String orderInfo, String key) {
        if (orderInfo == null) {
            return "";
        }
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) {
                return pair.substring(eq + 1);
            }
        }
        return "";
    }

    public static PayRequest fromOrder(String orderInfo, Map extInfo) {
        PayRequest r = new PayRequest();
        r.mOrderInfo = orderInfo;
        r.mOrderNo = orderValue(orderInfo, "order_no");
        r.mSpNO = orderValue(orderInfo, "sp_no");
        r.mAmount = orderValue(orderInfo, "total_amount");
        if (extInfo != null) {
            for (Object k : extInfo.keySet()) {
                Object v = extInfo.get(k);
                r.mExtInfo.put(String.valueOf(k), v == null ? null : String.valueOf(v));
            }
        }
        return r;
    }
}
