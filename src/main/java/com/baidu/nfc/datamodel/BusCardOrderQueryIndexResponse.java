package com.baidu.nfc.datamodel;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a card's charge orders, with the service contacts.
 */
public class BusCardOrderQueryIndexResponse implements Serializable {
    public List<Order> orders;
    public ServiceInfo serviceInfo;
    public int totalCount;

    public static class Order implements Serializable {
        public String orderNo;
        public String orderAmount;
        public String createTime;
        public String orderStatus;
        public String orderStatusMsg;
        public String accountNo;
        public String accountName;
    }

    public static class ServiceInfo implements Serializable {
        public String servicePhoneNo;
        public String faq;
        public String feed;
    }
}
