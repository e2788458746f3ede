/* Stand-in for the WeChat SDK's event handler: requests and responses handed back by WeChat. */
package com.tencent.mm.sdk.g;

public interface b {
    void a(com.tencent.mm.sdk.modelbase.BaseReq request);

    void a(com.tencent.mm.sdk.modelbase.BaseResp response);
}
