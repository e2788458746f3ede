/* Stand-in for the Weibo SDK's request listener: the reply text (a(String)) or the error (a(WeiboException)). */
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

public interface c {
    void a(String response);

    void a(WeiboException error);
}
