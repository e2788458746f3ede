/* Stand-in for the Weibo SDK's status API StatusesAPI. No Weibo server is reachable from this build: without
   a token the post is refused as unauthorized (403), with one it fails as unavailable (503). */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

public class StatusesAPI {
    private static final int HTTP_FORBIDDEN = 403;
    private static final int HTTP_UNAVAILABLE = 503;

    private final String token;

    public StatusesAPI(String token) {
        this.token = token;
    }

    /** Posts text with a picture. */
    public void upload(String text, String imagePath, String lat, String lon, RequestListener listener) {
        post(listener);
    }

    /** Posts text. */
    public void update(String text, String lat, String lon, RequestListener listener) {
        post(listener);
    }

    private void post(final RequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (token == null || token.length() == 0) {
                    listener.onError(new WeiboException("not authorized", HTTP_FORBIDDEN));
                } else {
                    listener.onError(new WeiboException("no Weibo server", HTTP_UNAVAILABLE));
                }
            }
        }, "WeiboStatuses").start();
    }
}
