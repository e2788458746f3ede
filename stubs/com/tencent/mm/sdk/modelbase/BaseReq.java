/* Stand-in for the WeChat SDK's request base class BaseReq (an incoming request of WeChat). */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    /** The transaction id. */
    public String transaction;

    /** The request's type. */
    public abstract int getType();
}
