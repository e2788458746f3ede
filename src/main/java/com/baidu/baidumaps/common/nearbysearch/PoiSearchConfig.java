/*
 * Loads /PoiSearchKey.dat under the "poi_default" flag and serves the scenes of style_default,
 * with no per-city lookup.
 */
package com.baidu.baidumaps.common.nearbysearch;

import java.util.ArrayList;
import java.util.HashMap;

public class PoiSearchConfig extends BaseSearchConfig {

	private HashMap<String, HashMap<String, String>> cityStyleNames;
	private HashMap<String, HashMap<String, Object>> poiStyles;

	private static PoiSearchConfig instance = null;

	// 配置文件词条的Singleton
	public static PoiSearchConfig getInstance() {
		if (instance == null) {
			instance = new PoiSearchConfig();
		}

		return instance;
	}

	public PoiSearchConfig() {
        super("poi_default", "/PoiSearchKey.dat");
	}

	/**
	 * Returns null when no file was parsed, when there is no style_default, or when that style has
	 * no scenes. The check and the read both happen under lock.
	 */
	public ArrayList<HashMap<String, Object>> getPoiScenes() {
		synchronized (lock) {
			HashMap<String, Object> style = (styleMap.get("poi_default") != null) ? (HashMap<String, Object>) styleMap
					.get("poi_default").get("style_default")
					: null;
			return style != null ? (ArrayList<HashMap<String, Object>>) style
					.get("scene") : null;
		}
	}

	@Override
    public void init() {
		cityStyleNames = new HashMap<String, HashMap<String, String>>();
		poiStyles = new HashMap<String, HashMap<String, Object>>();
		cityNames = cityStyleNames;
	    styleMap = poiStyles;
	}

}
