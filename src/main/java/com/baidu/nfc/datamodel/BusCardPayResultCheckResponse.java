package com.baidu.nfc.datamodel;

/**
 * The pay state of a charge order; payed is true only once the order is paid.
 */
public class BusCardPayResultCheckResponse extends BusCardAgainGetOrderResponse {
    public boolean payed;
}
