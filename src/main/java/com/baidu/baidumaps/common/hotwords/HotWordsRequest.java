/*
 * Fetches the hot-word list for the last located city through SearchManager2 and hands the parsed
 * HotWordsResult to every listener added before the response arrives. start marks the request as
 * in flight and either fetches at once or, when the last city code is 1, registers on the EventBus
 * and waits for a CityEvent to supply the city. The response callback decodes the bytes as UTF-8,
 * parses them and clears the in-flight flag in every branch.
 */
package com.baidu.baidumaps.common.hotwords;

import com.baidu.baidumaps.common.event.CityEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.search2.KeywordSearchCallback;
import com.baidu.mapframework.common.search2.SearchManager2;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.SearchParams;
import com.baidu.platform.comapi.newsearch.result.BytesSearchResult;
import com.baidu.platform.comapi.newsearch.result.SearchResult;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Set;

public class HotWordsRequest {
    private volatile boolean requesting;
    /**
     * A HashSet, so a listener added twice is still called once per result, in no fixed order.
     */
    private Set<HotWordsListener> listeners;
    private HotWordsResult hotWords;

    public HotWordsRequest() {
        listeners = new HashSet<HotWordsListener>();
    }

    public boolean start() {

        // Returns false while a fetch is in flight. The flag is cleared when a result
        // arrives.
        if (requesting) {
            return false;
        }

        hotWords = null;
        requesting = true;
        GlobalConfig config = GlobalConfig.getInstance();
        int cityId = config.getLastLocationCityCode();
        if (cityId != 1) {
            fetch(cityId);
        } else {
            EventBus.getDefault().register(this);
        }
        return true;
    }

    /**
     * Caching is turned off, so every fetch goes to the server rather than to a stored response.
     */
    private void fetch(int cityId) {
        String url = "http://config.example/imap/cfg/res/hw?qt=hw&city="
                + cityId + "&pc=4";
        SearchParams params = new SearchParams(url);
        params.setCached(false);
        params.setEncode(true);
        params.setHasPhoneInfo(true);
        params.setHasSign(true);
        params.setMethod(SearchRequest.HttpMethod.GET);
        SearchManager2.getInstance().search(params, responseCallback);
    }

    /**
     * Runs once for each waiting start: it unregisters before fetching, so later city events do
     * not trigger more fetches.
     */
    private void onEventMainThread(final CityEvent info) {
        EventBus.getDefault().unregister(this);
        fetch(info.getCityCode());
    }

    public void addListener(HotWordsListener listener) {
        listeners.add(listener);
    }

    private KeywordSearchCallback responseCallback = new KeywordSearchCallback() {
        @Override
        public void onGetResult(SearchResult result) {
            // Only byte results are parsed. Other result types clear requesting and give the
            // listeners null.
            if (result instanceof BytesSearchResult) {
                byte[] data = ((BytesSearchResult) result).getData();
                try {
                    // If the bytes are null or parsing throws, the catch below sends null to every
                    // listener.
                    final String json = new String(data, "UTF-8");
                    hotWords = HotWordsResult.parse(json);
                    // Listeners get the words once decoding and parsing succeed, and null when
                    // either fails. An exception from one listener ends the loop, and every
                    // listener then gets null.
                    for (HotWordsListener lis : listeners) {
                        lis.onResult(hotWords);
                    }
                } catch (final Exception e) {
                    for (HotWordsListener lis : listeners) {
                        lis.onResult(null);
                    }
                } finally {
                    requesting = false;
                }
            } else {
                requesting = false;
                for (HotWordsListener lis : listeners) {
                    lis.onResult(null);
                }
            }
        }
    };
}
