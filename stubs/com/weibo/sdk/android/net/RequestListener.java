/* Stand-in for the Weibo SDK's request listener RequestListener: the reply text (onComplete) or the error (onError). */
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

public interface RequestListener {
    void onComplete(String response);

    void onError(WeiboException error);
}
