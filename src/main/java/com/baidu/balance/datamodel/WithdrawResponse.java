package com.baidu.balance.datamodel;

import java.io.Serializable;

/**
 * The withdrawal as accepted: its number, the amount and when it reaches the card.
 */
public class WithdrawResponse implements Serializable {
    public String order_no;
    public String amount;
    public String arrive_time;
}
