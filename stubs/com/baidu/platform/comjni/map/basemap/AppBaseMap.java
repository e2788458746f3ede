// Stand-in for the native base-map engine handle (JNI). Keeps which layers are shown, the popup
// data handed to it and the heat-map switch; renders nothing.
package com.baidu.platform.comjni.map.basemap;

import android.os.Bundle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AppBaseMap {
    private static int nextId = 1;

    private final int id;
    private final Set<Integer> shownLayers = new HashSet<Integer>();
    private final Map<Integer, Integer> layerUpdates = new HashMap<Integer, Integer>();
    private final Map<Integer, String> cityInfo = new HashMap<Integer, String>();
    private Bundle popupData;
    private boolean hotMapShown;
    private int hotMapType;

    public AppBaseMap() {
        synchronized (AppBaseMap.class) {
            id = nextId++;
        }
    }

    private int nextLayerId = 1;
    private final Set<Integer> clickableLayers = new HashSet<Integer>();

    /** 建一个图层，返回图层号（从 1 起） */
    public synchronized int AddLayer(int type, int updateFrequency, String name) {
        return nextLayerId++;
    }

    public synchronized void SetLayersClickable(int layerId, boolean clickable) {
        if (clickable) {
            clickableLayers.add(layerId);
        } else {
            clickableLayers.remove(layerId);
        }
    }

    public int GetId() {
        return id;
    }

    public boolean ShowLayers(int layerId, boolean show) {
        if (show) {
            shownLayers.add(layerId);
        } else {
            shownLayers.remove(layerId);
        }
        return true;
    }

    public boolean IsLayerShown(int layerId) {
        return shownLayers.contains(layerId);
    }

    public void UpdateLayers(int layerId) {
        Integer n = layerUpdates.get(layerId);
        layerUpdates.put(layerId, n == null ? 1 : n + 1);
    }

    public void ClearLayer(int layerId) {
        layerUpdates.remove(layerId);
        if (popupData != null) {
            popupData = null;
        }
    }

    public void AddPopupData(Bundle data) {
        popupData = data;
    }

    public Bundle GetPopupData() {
        return popupData;
    }

    public void ShowHotMap(boolean show, int type) {
        hotMapShown = show;
        hotMapType = type;
    }

    public boolean IsHotMapShown() {
        return hotMapShown;
    }

    /** 引擎城市表的 JSON；替身没有城市数据，只回给它登记过的 */
    public String GetCityInfoByID(int cityId) {
        return cityInfo.get(cityId);
    }

    public void SetCityInfo(int cityId, String json) {
        cityInfo.put(cityId, json);
    }
}
