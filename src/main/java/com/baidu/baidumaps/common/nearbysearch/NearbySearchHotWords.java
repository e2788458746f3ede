package com.baidu.baidumaps.common.nearbysearch;

import com.baidu.baidumaps.common.hotwords.HotWordsResult;
import com.baidu.mapframework.common.config.GlobalConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The local hot words, used when the server gave none for the located city: the fast query
 * keywords of NearbySearchConfig for that city.
 */
public final class NearbySearchHotWords {
    private static final NearbySearchHotWords INSTANCE = new NearbySearchHotWords();

    private NearbySearchHotWords() {
    }

    public static NearbySearchHotWords getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null when the config holds no keywords.
     */
    public HotWordsResult getHotWords() {
        int cityId = GlobalConfig.getInstance().getLastLocationCityCode();
        String[] keywords = NearbySearchConfig.getInstance().getFastQueryKeywords(cityId);
        if (keywords == null || keywords.length == 0) {
            return null;
        }
        try {
            JSONArray normal = new JSONArray();
            for (String keyword : keywords) {
                normal.put(keyword);
            }
            JSONObject json = new JSONObject();
            json.put("city", cityId);
            json.put("normal", normal);
            return HotWordsResult.parse(json.toString());
        } catch (JSONException e) {
            return null;
        }
    }
}
