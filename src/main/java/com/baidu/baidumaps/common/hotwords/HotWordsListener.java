package com.baidu.baidumaps.common.hotwords;

/**
 * Receives the parsed result of a HotWordsRequest, or null when the search fails, once for each
 * registered listener.
 */
public interface HotWordsListener {
    public void onResult(HotWordsResult result);
}
