/* Stand-in for the Weibo SDK's request error WeiboException: a message and the HTTP status code (getStatusCode()). */
package com.weibo.sdk.android;

public class WeiboException extends Exception {
    private final int statusCode;

    public WeiboException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
