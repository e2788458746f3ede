package com.baidu.scancode.datamodel;

import java.io.Serializable;

/**
 * A card the pay code can draw on; enabled "1" when it may be chosen.
 */
public class ScanCodeBankInfo implements Serializable {
    public String account_no;
    public String bank_name;
    public String enabled = "1";
}
