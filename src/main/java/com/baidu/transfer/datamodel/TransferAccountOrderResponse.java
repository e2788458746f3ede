package com.baidu.transfer.datamodel;

import java.io.Serializable;

/**
 * The transfer order as created: its number and pay state ("1" waiting, "2" paid).
 */
public class TransferAccountOrderResponse implements Serializable {
    public String order_no;
    public String pay_status;
}
