package com.baidu.nfc.datamodel;

import java.io.Serializable;

/**
 * Whether the card account may be charged.
 */
public class BusCardAcountPrePayCheckResponse implements Serializable {
    public String accountNo;
    public String instCode;
    public boolean canCharge;
}
