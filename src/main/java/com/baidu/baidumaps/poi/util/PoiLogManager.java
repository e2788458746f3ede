package com.baidu.baidumaps.poi.util;

import com.baidu.mapframework.statistics.ControlLogStatistics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Statistics of one place search: the places the user opened from its result list (sent when
 * the list is left), how many result pages arrived, and results without the map's option gel.
 */
public final class PoiLogManager {
    private static final PoiLogManager INSTANCE = new PoiLogManager();

    private final List<JSONObject> clicked = new ArrayList<JSONObject>();
    private int resultUpdates;

    private PoiLogManager() {
    }

    public static PoiLogManager getInstance() {
        return INSTANCE;
    }

    /** Records an opened place once per session; the name has no markup. */
    public synchronized void addClickedPoi(String name, String city, String uid) {
        for (JSONObject poi : clicked) {
            if (uid != null && uid.equals(poi.optString("uid", null))) {
                return;
            }
        }
        try {
            clicked.add(new JSONObject().put("name", name).put("city", city).put("uid", uid));
        } catch (JSONException ignore) {
            // Strings only; this does not happen.
        }
    }

    /** Sends the places opened so far and starts a new list. Nothing is sent without any. */
    public synchronized void commitClick() {
        if (clicked.isEmpty()) {
            return;
        }
        JSONObject args = new JSONObject();
        try {
            args.put("pois", new JSONArray(clicked));
            args.put("results", resultUpdates);
        } catch (JSONException ignore) {
            // Only lists and numbers; this does not happen.
        }
        ControlLogStatistics.getInstance().addLog("PoiListPG.clickedPois", args);
        clicked.clear();
    }

    public synchronized void onSearchResultUpdate() {
        resultUpdates++;
    }

    public void onOptionGelDisabled() {
        ControlLogStatistics.getInstance().addLog("PoiListPG.optionGelDisabled");
    }

    /** Drops the session without sending it (the user left by back). */
    public synchronized void reset() {
        clicked.clear();
        resultUpdates = 0;
    }
}
