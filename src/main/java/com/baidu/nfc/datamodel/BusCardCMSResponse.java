package com.baidu.nfc.datamodel;

import java.io.Serializable;

/**
 * A piece of page content (notices, help) of the given type.
 */
public class BusCardCMSResponse implements Serializable {
    public String contentType;
    public String content;
}
