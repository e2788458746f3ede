/* Stand-in for the Weibo SDK's request error: a message and the HTTP status code (a()). */
package com.weibo.sdk.android;

public class f extends Exception {
    private final int statusCode;

    public f(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public int a() {
        return statusCode;
    }
}
