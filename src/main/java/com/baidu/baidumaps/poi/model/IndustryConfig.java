/*
 * Parses the cloud config's industries object into a list of comment categories per industry and
 * keeps the whole JSON text for saving. fromJson builds the map, drops entries without a code and
 * industries left empty, and returns null when nothing usable remains. CommentRatings reads it
 * through getCategories, and IndustryConfigStore writes toJson and parses it again on load.
 */
package com.baidu.baidumaps.poi.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The comment categories of each industry from the cloud config "ugcindustry":
 * {"industries": {"cater": [{"code": 1, "title": "口味"}, …], …}}.
 */
public class IndustryConfig {
    /**
     * Holds only industries that have at least one category.
     */
    private final Map<String, List<CommentRatings.CommentCategory>> industries =
            new LinkedHashMap<String, List<CommentRatings.CommentCategory>>();
    /**
     * The whole config text as given, including entries that parsing dropped, is what gets saved
     * and read back.
     */
    private final String json;

    private IndustryConfig(String json) {
        this.json = json;
    }

    /** Null without a config or when it names no industry. */
    public static IndustryConfig fromJson(JSONObject json) {
        JSONObject all = json == null ? null : json.optJSONObject("industries");
        if (all == null) {
            return null;
        }
        IndustryConfig config = new IndustryConfig(json.toString());
        JSONArray names = all.names();
        // Without a names array (an empty industries object) the loop is skipped and the result is
        // null.
        for (int i = 0; names != null && i < names.length(); i++) {
            String name = names.optString(i);
            JSONArray items = all.optJSONArray(name);
            List<CommentRatings.CommentCategory> list = new ArrayList<CommentRatings.CommentCategory>();
            for (int j = 0; items != null && j < items.length(); j++) {
                JSONObject item = items.optJSONObject(j);
                // Entries without "code" are skipped. A missing title becomes "" and a non-numeric
                // code becomes 0.
                if (item != null && item.has("code")) {
                    list.add(new CommentRatings.CommentCategory(item.optInt("code"),
                            item.optString("title")));
                }
            }
            // {"cater": [{"title": "x"}]} gives no list for cater. If that is the only industry,
            // fromJson returns null.
            if (!list.isEmpty()) {
                config.industries.put(name, list);
            }
        }
        return config.industries.isEmpty() ? null : config;
    }

    /** Null for an industry the config does not name. */
    public List<CommentRatings.CommentCategory> getCategories(String industry) {
        return industries.get(industry);
    }

    String toJson() {
        return json;
    }
}
