package com.baidu.baidumaps.common.hotwords;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The hot words of one city, as the config server sends them:
 * {"city": 131, "primary": [{"word": "美食", "color": "#ff0000", "hot": 1, "new": 0}, …],
 * "normal": [{"word": "酒店"}, …]}. A word may also be a plain string. Words keep the server's
 * order; a repeated word is kept once.
 */
public class HotWordsResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private int cityId;
    private Set<HotWord> primaryWords = new LinkedHashSet<HotWord>();
    private Set<HotWord> normalWords = new LinkedHashSet<HotWord>();

    /**
     * Throws JSONException when the text is not a JSON object; missing lists stay empty.
     */
    public static HotWordsResult parse(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        HotWordsResult result = new HotWordsResult();
        result.cityId = obj.optInt("city", 0);
        readWords(obj.optJSONArray("primary"), result.primaryWords);
        readWords(obj.optJSONArray("normal"), result.normalWords);
        return result;
    }

    private static void readWords(JSONArray arr, Set<HotWord> out) {
        if (arr == null) {
            return;
        }
        for (int i = 0; i < arr.length(); i++) {
            HotWord word = new HotWord();
            JSONObject item = arr.optJSONObject(i);
            if (item != null) {
                word.setWord(item.optString("word", null));
                word.setTextColor(item.optString("color", null));
                word.setHot(item.optInt("hot", 0) == 1);
                word.setNew(item.optInt("new", 0) == 1);
            } else {
                word.setWord(arr.optString(i, null));
            }
            if (word.getText() != null && word.getText().length() > 0) {
                out.add(word);
            }
        }
    }

    public int getCityId() {
        return cityId;
    }

    public Set<HotWord> getPrimaryWords() {
        return primaryWords;
    }

    public Set<HotWord> getNormalWords() {
        return normalWords;
    }

    /**
     * All words, the primary ones first.
     */
    public Set<HotWord> getWords() {
        Set<HotWord> all = new LinkedHashSet<HotWord>(primaryWords);
        all.addAll(normalWords);
        return all;
    }
}
