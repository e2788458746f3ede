package com.baidu.platform.comapi.search;

import java.util.ArrayList;

/**
 * Suggestions for a typed keyword, in the server's order.
 */
public class SugResult extends ResultBase {
    public ArrayList<String> keywords = new ArrayList<String>();
    public ArrayList<String> subtitles = new ArrayList<String>();
    public ArrayList<String> uids = new ArrayList<String>();
}
