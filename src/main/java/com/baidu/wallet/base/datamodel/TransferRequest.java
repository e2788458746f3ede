package com.baidu.wallet.base.datamodel;

/**
 * A transfer the user has filled in, cached under "request_id_transfer" for CreateTransferBean.
 */
public class TransferRequest {
    public static final String REQUEST_ID = "request_id_transfer";
    public String mAccount;
    public String mPayAmount;
    public String mPayeeMobile;
    public String mPayeeName;
    public String mPayeeReason;

    public String getRequestId() {
        return REQUEST_ID;
    }
}
