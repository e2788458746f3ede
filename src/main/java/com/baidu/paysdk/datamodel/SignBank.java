package com.baidu.paysdk.datamodel;

import java.io.Serializable;

/**
 * A bank the card can be signed with.
 */
public class SignBank implements Serializable {
    public String bank_code;
    public String bank_name;
}
