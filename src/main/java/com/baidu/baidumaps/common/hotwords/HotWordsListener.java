package com.baidu.baidumaps.common.hotwords;

/**
 * Receives the parsed result of a HotWordsRequest, once for each registered listener.
 */
public interface HotWordsListener {
    public void onResult(HotWordsResult result);
}
