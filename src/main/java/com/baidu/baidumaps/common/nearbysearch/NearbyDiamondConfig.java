/*
 * Singleton that loads /NearbyDiamond.dat under the "default" flag, which is the only flag whose
 * styles get hot lists, and serves each city's hot items. A city code maps to a style name, and
 * cities not listed use style_default. Lookups hold the base class lock.
 */
package com.baidu.baidumaps.common.nearbysearch;

import com.baidu.BaiduMap.R;

import java.util.ArrayList;
import java.util.HashMap;

public class NearbyDiamondConfig extends BaseSearchConfig {

	private static NearbyDiamondConfig instance = null;

	/**
	 * After init these are the same objects as cityNames and styleMap, kept as typed references.
	 */
	private HashMap<String, HashMap<String, String>> cityStyleNames;
	private HashMap<String, HashMap<String, Object>> nearbyStyles;

	// 配置文件词条的Singleton
	public static NearbyDiamondConfig getInstance() {
		if (instance == null) {
			instance = new NearbyDiamondConfig();
		}

		return instance;
	}

	private NearbyDiamondConfig() {
        super("default", "/NearbyDiamond.dat");
	}

	// 查找城市关联的风格
	private HashMap<String, Object> findStyle(String cityId, boolean translate) {
		if (cityId == null) {
			return null;
		}
		synchronized (lock) {
			HashMap<String, String> citys_nearby = cityStyleNames.get("default");
            String styleFlag = null;
            HashMap<String, Object> styles_nearby = nearbyStyles.get("default");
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
	 * Each item is a map with "title" and "icon", the icon being a resource id as a decimal
	 * string. Returns null when no style matches or the style has no hot list.
	 */
	public ArrayList<HashMap<String, String>> getHotItems(String cityId) {
		HashMap<String, Object> style = findStyle(cityId, true);
		return style != null ? (ArrayList<HashMap<String, String>>) style.get("hot") : null;
	}

	@Override
    public void init() {
		// Icons must be filled here because parsing reads them during the base constructor.
		initIcons();
		cityStyleNames = new HashMap<String, HashMap<String, String>>();
		nearbyStyles = new HashMap<String, HashMap<String, Object>>();
		cityNames = cityStyleNames;
		styleMap = nearbyStyles;
	}

	private void initIcons() {
		// The fallback for any icon name not listed below.
		iconResIds.put("default", R.drawable.bank);
		iconResIds.put("hot_yinhang", R.drawable.bank);
		iconResIds.put("hot_jiuba", R.drawable.bar);
		iconResIds.put("hot_xiyu", R.drawable.bath);
		iconResIds.put("hot_liren", R.drawable.beauty);
		iconResIds.put("hot_gongjiaozhan", R.drawable.bus);
		iconResIds.put("hot_kafeiting", R.drawable.cafe);
		iconResIds.put("hot_dianyingyuan", R.drawable.cinema);
		iconResIds.put("hot_wangba", R.drawable.cybercafe);
		iconResIds.put("hot_meishi", R.drawable.dinner);
		iconResIds.put("hot_youhui", R.drawable.discount);
		iconResIds.put("hot_tuangou", R.drawable.group);
		iconResIds.put("hot_jiudian", R.drawable.hotel);
		iconResIds.put("hot_ktv", R.drawable.ktv);
		iconResIds.put("hot_chaoshi", R.drawable.mall);
		iconResIds.put("hot_meifa", R.drawable.salon);
		iconResIds.put("hot_jingdian", R.drawable.scenic);
		iconResIds.put("hot_ditietu", R.drawable.subway);
		iconResIds.put("hot_dache", R.drawable.taxi);
		iconResIds.put("hot_bangdantuijian", R.drawable.theme);
		iconResIds.put("hot_waimai", R.drawable.takeout);
		iconResIds.put("hot_zhoumoqunaer", R.drawable.zhoumoqunaer);

		iconResIds.put("hot_atm", R.drawable.atm);
	}

}
