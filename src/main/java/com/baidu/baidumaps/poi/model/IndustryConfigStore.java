/*
 * Keeps the last industry config's JSON text in private shared preferences under a single key.
 * save overwrites that text, and load parses it again through IndustryConfig.fromJson, so saved
 * text is checked the same way as fresh text.
 */
package com.baidu.baidumaps.poi.model;

import android.content.Context;

import com.baidu.platform.comapi.MapSdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the last industry config the cloud sent, so the comment page has it offline.
 */
public final class IndustryConfigStore {
    private static final String PREFS = "poi_industry_config";
    private static final String KEY = "config";

    private IndustryConfigStore() {
    }

    public static void save(IndustryConfig config) {
        if (config == null) {
            return;
        }
        // A null config leaves the saved one in place. apply writes asynchronously.
        MapSdk.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY, config.toJson()).apply();
    }

    /** Null when no config was saved. */
    static IndustryConfig load() {
        Context context = MapSdk.getAppContext();
        // Without an app context, load behaves as if nothing had been saved.
        String text = context == null ? null
                : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
        if (text == null) {
            return null;
        }
        try {
            // This is also null when the saved text names no industry.
            return IndustryConfig.fromJson(new JSONObject(text));
        } catch (JSONException e) {
            return null;
        }
    }
}
