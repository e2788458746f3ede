package com.baidu.nfc.datamodel;

import java.io.Serializable;
import java.util.List;

/**
 * The bus cards of the account.
 */
public class GetBusCardsResponse implements Serializable {
    public List<BusCard> busCards;
    public int totalCount;

    public static class BusCard implements Serializable {
        public String id;
        public String accountNo;
        public String accountName;
        public String accountAlias;
        public String zone;
    }
}
