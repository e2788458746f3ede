/* Stand-in for the Weibo SDK's status API. No Weibo server is reachable from this build: without
   a token the post is refused as unauthorized (403), with one it fails as unavailable (503). */
package com.weibo.sdk.android.a;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.c;

public class b {
    private static final int HTTP_FORBIDDEN = 403;
    private static final int HTTP_UNAVAILABLE = 503;

    private final String token;

    public b(String token) {
        this.token = token;
    }

    /** Posts text with a picture. */
    public void a(String text, String imagePath, String lat, String lon, c listener) {
        post(listener);
    }

    /** Posts text. */
    public void a(String text, String lat, String lon, c listener) {
        post(listener);
    }

    private void post(final c listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (token == null || token.length() == 0) {
                    listener.a(new WeiboException("not authorized", HTTP_FORBIDDEN));
                } else {
                    listener.a(new WeiboException("no Weibo server", HTTP_UNAVAILABLE));
                }
            }
        }, "WeiboStatuses").start();
    }
}
