package com.baidu.paysdk.datamodel;

/**
 * The pay password the user typed, cached under "key_pwd_request" for the bean that sends it.
 */
public class PwdRequest {
    public static final String REQUEST_ID = "key_pwd_request";
    public String mPayPass;

    public String getRequestId() {
        return REQUEST_ID;
    }

    /** A pay password is exactly six digits. */
    public boolean checkRequestValidity() {
        return mPayPass != null && mPayPass.matches("\\d{6}");
    }
}
