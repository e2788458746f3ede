package com.baidu.nfc.datamodel;

import java.io.Serializable;

/**
 * What was read off a bus card.
 */
public class ChipIoReadCardBean implements Serializable {
    public String cardAsn;
    public String cardName;
    public String cardAddress;
    public String cardAddressFlag;
    public String cardModelId;
    public String cityCode;
    /** The balance in yuan, "" when it could not be read. */
    public String oldBalance;
}
