/*
 * Order data passed between pages: the amount page sends it to the pay page, and the write page
 * builds one for the result page.
 */
package com.baidu.nfc.datamodel;

import java.io.Serializable;

/**
 * A charge order, as created (or created again) by the server.
 */
public class BusCardAgainGetOrderResponse implements Serializable {
    public OrderInfoDto orderInfoDto;
    /**
     * NFCWriteCardActivity sets both fields to the same object.
     */
    public OrderInfoDto billOrderInfoDto;

    public static class OrderInfoDto implements Serializable {
        public String orderNo;
        public String orderAmount;
        public String createTime;
        public String orderStatus;
        public String orderStatusMsg;
        public String accountNo;
        public String accountName;
        public String zone;
    }
}
