package com.baidu.platform.comapi.search;

/**
 * A share link made by the server; mResultType tells which kind of request made it (500, 508).
 */
public class ShareUrlResult extends ResultBase {
    public String mUrl;
    public int mResultType;
}
