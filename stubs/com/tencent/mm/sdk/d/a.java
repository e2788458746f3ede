/* Stand-in for the WeChat SDK's request base class (an incoming request of WeChat). */
package com.tencent.mm.sdk.d;

public abstract class a {
    /** The transaction id. */
    public String c;

    /** The request's type. */
    public abstract int a();
}
