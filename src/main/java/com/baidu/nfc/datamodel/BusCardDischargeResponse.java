package com.baidu.nfc.datamodel;

import java.io.Serializable;

/**
 * The next card commands to write: a package for CardReader.buildResponseLv.
 */
public class BusCardDischargeResponse implements Serializable {
    public String instruction;
    public String apduPacNo;
    public String apduOrderNum;
    public String apduPacLen;
    public String apduSeq;
    /** "1" when the write is complete. */
    public String finishFlag;
}
