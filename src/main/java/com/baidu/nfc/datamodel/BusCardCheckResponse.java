package com.baidu.nfc.datamodel;

import java.io.Serializable;

/**
 * The server's check of a card and its balance; status "0" means the card may be charged.
 */
public class BusCardCheckResponse implements Serializable {
    public String instCode;
    public String cardBalance;
    public String status;
}
