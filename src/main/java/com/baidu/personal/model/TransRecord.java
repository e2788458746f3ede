package com.baidu.personal.model;

import java.io.Serializable;
import java.util.List;

/**
 * One wallet transaction. pay_status: 1 waiting to be paid, 2 paid. biz_type 9 and 10 are orders
 * paid offline or by another way (pay_url, off_msg).
 */
public class TransRecord implements Serializable {
    public String order_no;
    public String pay_amount;
    public String create_time;
    public int pay_status;
    public int biz_type;
    public String pay_url;
    public String off_msg;
    public String service_tel;

    public boolean isWaitingPay() {
        return pay_status == 1;
    }

    /** One page of records, and the token that goes with them. */
    public static class Page implements Serializable {
        public List<TransRecord> records;
        public String token;
    }
}
