/* Stand-in for the WeChat SDK's response base class BaseResp: error code errCode (0 = ok), message errStr, transaction. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;

    /** The response's type (1 = sign-in). */
    public abstract int getType();
}
