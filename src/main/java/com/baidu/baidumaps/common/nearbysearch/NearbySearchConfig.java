/*
 * Singleton that loads /AroundSearchKey.dat under the "nearby_default" flag, so its styles have
 * scenes but no hot lists. It also holds fast-query keyword arrays read from app resources.
 * getScenes resolves a city to its style the same way NearbyDiamondConfig does.
 * getFastQueryKeywords picks the subway or no-subway keyword array depending on whether the city
 * id appears in fastquery_citys.
 */
package com.baidu.baidumaps.common.nearbysearch;

import android.content.Context;
import android.content.res.Resources;

import com.baidu.BaiduMap.R;
import com.baidu.platform.comapi.MapSdk;

import java.util.ArrayList;
import java.util.HashMap;

public class NearbySearchConfig extends BaseSearchConfig {

	private static NearbySearchConfig instance = null;

	private HashMap<String, HashMap<String, String>> cityStyleNames;
	private HashMap<String, HashMap<String, Object>> nearbyStyles;

	/**
	 * Created in the constructor after super returns, so it is only ready once the config file has
	 * been parsed.
	 */
	private ArrayList<Integer> fastQueryCityIds;
	private String[] subwayKeywords;
	private String[] noSubwayKeywords;

	private NearbySearchConfig() {
        super("nearby_default", "/AroundSearchKey.dat");
		fastQueryCityIds = new ArrayList<Integer>();
        // Runs after the file is loaded and needs MapSdk's application context.
        loadResources();
	}

	public static NearbySearchConfig getInstance() {
		if (instance == null) {
			instance = new NearbySearchConfig();
		}

		return instance;
	}

	private void loadResources() {
		Context appContext = MapSdk.getAppContext();
		Resources res = appContext.getResources();

        // 获取快速搜索支持的cityId的数组
		int[] citys = res.getIntArray(R.array.fastquery_citys);
		if (citys != null) {
			for (int i = 0; i < citys.length; i++) {
				fastQueryCityIds.add(citys[i]);
			}
		}

		// 获取快速搜索在有地铁城市能搜索的百科
		subwayKeywords = res.getStringArray(R.array.nearby_fastquery_subway);

		// 获取在无地铁状态能搜索的百科
		noSubwayKeywords = res.getStringArray(R.array.nearby_fastquery_nosubway);

	}

	@Override
    public void init() {
		// Icons are filled before parsing, which happens inside the base constructor.
		initIcons();
		cityStyleNames = new HashMap<String, HashMap<String, String>>();
		nearbyStyles = new HashMap<String, HashMap<String, Object>>();
		cityNames = cityStyleNames;
		styleMap = nearbyStyles;
	}

	private void initIcons() {
		iconResIds.put("xiuxianyule", R.drawable.main_map_drawer_icon_poi_scene_xiuxianyule);
		iconResIds.put("jiaotongsheshi", R.drawable.main_map_drawer_icon_poi_scene_jiaotongsheshi);
		iconResIds.put("jiudian", R.drawable.main_map_drawer_icon_poi_scene_jiudian);
		iconResIds.put("meishi", R.drawable.main_map_drawer_icon_poi_scene_meishi);
		iconResIds.put("shenghuofuwu", R.drawable.main_map_drawer_icon_poi_scene_shenghuofuwu);

		iconResIds.put("recommand", R.drawable.main_map_drawer_icon_poi_tour_recommand);

		// The "fast_" names sit in the same table as the scene icons, so config entries can use
		// either set.
		iconResIds.put("fast_jiudian", R.drawable.icon_fast_hotel);
		iconResIds.put("fast_meishi", R.drawable.icon_fast_food);
	}

	// 查找城市关联的风格
	private HashMap<String, Object> findStyle(String cityId, boolean translate) {
		// A mapped city returns its named style, or null if that style is missing. An unlisted
		// city gets style_default. A null city id returns null.
		if (cityId == null) {
			return null;
		}
		synchronized (lock) {
			HashMap<String, String> citys_nearby = cityStyleNames.get("nearby_default");
            String styleFlag = null;
            HashMap<String, Object> styles_nearby = nearbyStyles.get("nearby_default");
			if (citys_nearby != null) {
				styleFlag = citys_nearby.get(cityId);
			}
			if (styleFlag != null) {
				if (styles_nearby != null) {
					return (HashMap<String, Object>) styles_nearby.get(styleFlag);
				}
			} else {
				if (styles_nearby != null) {
                    // 默认风格标识为style_default
	                return (HashMap<String, Object>) styles_nearby.get("style_default");
				}
			}
		}
		return null;
	}

	/**
	 * Each scene map may hold "primary" (title, icon and an optional color) and "secondary" (a
	 * list of title/style maps). Returns null when no style matches or the style has no scenes.
	 */
	public ArrayList<HashMap<String, Object>> getScenes(String cityId) {
		HashMap<String, Object> style = findStyle(cityId, true);
		return style != null ? (ArrayList<HashMap<String, Object>>)style.get("scene") : null;
	}

	/**
	 * contains autoboxes cityId, so it matches by value. Example: if the resource array holds 131,
	 * passing 131 returns subwayKeywords, and any other id returns noSubwayKeywords.
	 */
	public String[] getFastQueryKeywords(int cityId) {
		return fastQueryCityIds.contains(cityId) ? subwayKeywords
				: noSubwayKeywords;
	}

}
