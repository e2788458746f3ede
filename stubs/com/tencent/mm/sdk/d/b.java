/* Stand-in for the WeChat SDK's response base class: error code a (0 = ok), message b, transaction c. */
package com.tencent.mm.sdk.d;

public abstract class b {
    public int a;
    public String b;
    public String c;

    /** The response's type (1 = sign-in). */
    public abstract int a();
}
