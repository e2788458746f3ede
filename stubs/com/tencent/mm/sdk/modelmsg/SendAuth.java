/* Stand-in for the WeChat SDK's sign-in message SendAuth: the response carries the code and state. */
package com.tencent.mm.sdk.modelmsg;

public final class SendAuth {
    private SendAuth() {
    }

    public static class Resp extends com.tencent.mm.sdk.modelbase.BaseResp {
        public String code;
        public String state;

        public int getType() {
            return 1;
        }
    }
}
