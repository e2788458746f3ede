/* Stand-in for the WeChat SDK's sign-in message: the response carries the code (e) and state (f). */
package com.tencent.mm.sdk.modelmsg;

public final class c {
    private c() {
    }

    public static class b extends com.tencent.mm.sdk.modelbase.BaseResp {
        public String e;
        public String f;

        public int getType() {
            return 1;
        }
    }
}
