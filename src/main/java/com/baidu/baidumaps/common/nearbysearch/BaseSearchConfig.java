/*
 * Loads a JSON config file from the app's output directory into two nested maps: city code to
 * style name, and style name to parsed style. Both maps are stored under the subclass's key flag.
 * The constructor calls the subclass's init, which must create cityNames and styleMap and fill
 * iconResIds, then fills the colour table, then parses the file while holding lock. The
 * subclasses' readers take the same lock. Parsing turns icon and colour names from the file into
 * resource ids, and an unknown icon falls back to the "default" icon.
 */
package com.baidu.baidumaps.common.nearbysearch;

import com.baidu.BaiduMap.R;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseSearchConfig {

	private String keyFlag;
    private String fileName;
	/**
	 * Guards both loading into and reading from cityNames and styleMap.
	 */
	public Object lock = new Object();
	/**
	 * The subclasses' file names begin with "/", so they are appended directly, as in outputDir +
	 * "/NearbyDiamond.dat".
	 */
	public static final String outputDir
			= SysOSAPIv2.getInstance().getOutputDirPath();

	/**
	 * Filled by the subclass in init. Its "default" key is the fallback icon; when that key is
	 * also absent, the icon is stored as the string "null".
	 */
	public HashMap<String, Integer> iconResIds = new HashMap<String, Integer>();
	public HashMap<String, Integer> colorResIds = new HashMap<String, Integer>();

	// 各城市对应的风格map
	/* 词条地图的键: keyFlag
	 * 词条地图的值: 各城市的默认风格，使用词条地图存储，key为城市citycode, value为风格标识的字符串
	 */
	public HashMap<String, HashMap<String, String>> cityNames;
	// styleMap是各个风格的实例词条地图，包含周边搜索和丰富搜的风格
	/* 一级key: keyFlag，类似key: "nearby_default", "default", "poi_default"
	 * 一级value: 二级的地图
	 * 二级key：风格的字符串名称标识，类似key: "style_default"
	 * 二级value: 含识别点的地图
	 * 识别点的key是维度的字符串名称标识
	 * 识别点的value是维度的资源文件
	 * 识别点包含hot、scene
	 * scene的value是使用ArrayList<HashMap<String, Object>>存储
	 * hot的value是使用ArrayList<HashMap<String, String>>存储
	 */
	public HashMap<String, HashMap<String, Object>> styleMap;
	// 构造方法，根据key不同，加载不同的配置资源文件
	public BaseSearchConfig(String keyFlag, String fileName) {
		this.keyFlag = keyFlag;
        this.fileName = fileName;
        String strFilePath = outputDir + fileName;
		// init runs first because parseConfig writes into cityNames and styleMap and looks up
		// iconResIds. This all runs before the subclass's own field initializers and constructor
		// body, so a subclass field initializer would overwrite what init set.
		init();
		initColors();
		synchronized (lock) {
            // load配置文件
			loadFile(strFilePath, keyFlag);
		}
	}

    // 加载配置文件
	public void loadFile(String strFilePath, String _keyFlag) {
		File file = new File(strFilePath);
		if (file.exists()) {
			FileInputStream fis = null;
            // 读取整个文件并解析
			try {
				fis = new FileInputStream(file);
				byte[] buffer = new byte[(int) file.length()];
				fis.read(buffer);
                String strField = new String(buffer, "UTF-8");
                parseConfig(strField, _keyFlag);
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			} catch (JSONException e) {
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {}
				}
			}
		}
	}

    // 解析配置文件中的JSON数据
    public void parseConfig(String cfgJsonString, String _keyFlag) throws JSONException {
	    // 解析JSON字符串，对字符串进行处理，按照一定的规则处理变成Map结构。
		JSONObject cfg = new JSONObject(cfgJsonString);
		if (cfg == null) {
			return;
		}
		// 解析城市列表

		HashMap<String, String> citys = new HashMap<String, String>();
        // Registered before being filled, so a config without "citys" still yields an empty map,
        // and city lookups then fall back to style_default.
        cityNames.put(_keyFlag, citys);
		JSONObject city_json = cfg.optJSONObject("citys"); // 城市列表
		if (city_json != null) {
			Iterator<String> it = city_json.keys();
	  	 	while (it.hasNext()) {
				String key = it.next();
				citys.put(key, city_json.optString(key));
			}
		}
	    // 解析风格
        HashMap<String, Object> styles = new HashMap<String, Object>();
        // Also registered before parsing, so the flag maps to an empty style map when "styles" is
        // absent.
        styleMap.put(_keyFlag, styles);
		JSONObject styles_json = cfg.optJSONObject("styles");
		if (styles_json != null) {
	  	 	Iterator<String> it = styles_json.keys();
	  	 	while (it.hasNext()) {
				String key = it.next();
				JSONObject style = styles_json.optJSONObject(key);
				if (style != null) {
					HashMap<String, Object> style_map = new HashMap<String, Object>();
					// Only the "default" flag, used by NearbyDiamondConfig, gets hot lists; every
					// other flag keeps scenes only.
					if ("default".equals(_keyFlag)) {
						JSONArray hot = style.optJSONArray("hot");
						if (hot != null && hot.length() > 0) {
							ArrayList<HashMap<String, String>> hot_ret = new ArrayList<HashMap<String, String>>();
							for (int i = 0; i < hot.length(); i++) {
								JSONObject obj = hot.optJSONObject(i);
								if (obj != null) {
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("title", obj.optString("title"));
                                    obj.optString("title");
									// Example: icon "hot_ktv" maps to its drawable id. An unknown
									// name such as "xyz" takes the "default" id. The id is stored
									// as a decimal string.
									Integer icon_num = iconResIds.get(obj.optString("icon"));
									if (icon_num == null) {
										icon_num = iconResIds.get("default");
									}
									map.put("icon", String.valueOf(icon_num));
									hot_ret.add(map);
								}
							}
							style_map.put("hot", hot_ret);
						}
					}
					JSONArray scene = style.optJSONArray("scene");
					if (scene != null && scene.length() > 0) {
						ArrayList<HashMap<String, Object>> scene_ret = new ArrayList<HashMap<String, Object>>();
						for (int i = 0; i < scene.length(); i++) {
							JSONObject obj = scene.optJSONObject(i);
							if (obj != null) {
								HashMap<String, Object> map = new HashMap<String, Object>();
								JSONObject pri_json = obj.optJSONObject("primary");
								if (pri_json != null) {
								    HashMap<String, String> pri = new HashMap<String, String>();
								    pri.put("title", pri_json.optString("title"));				    
								    Integer icon_num = iconResIds.get(pri_json.optString("icon"));
								    if (icon_num == null) {
								    	icon_num = iconResIds.get("default");
								    }
								    pri.put("icon", String.valueOf(icon_num));
								    // Colour is optional: a known name like "blue" is stored as
								    // its resource id string, while an unknown name leaves the key
								    // out.
								    Integer colorId = colorResIds.get(pri_json.optString("color"));
								    if (colorId != null) {
								    	pri.put("color", colorId.toString());
								    }
								    map.put("primary", pri);
								}

							    // optJSONArray returns null when secondary is missing or not an array,
							    // so the scene is kept without a secondary list.
							    JSONArray sec_json = obj.optJSONArray("secondary");
							    if (sec_json != null) {
							    	ArrayList<HashMap<String, String>> sec = new ArrayList<HashMap<String, String>>();
							    	for (int j = 0; j < sec_json.length(); j++) {
							    		HashMap<String, String> sec_item = new HashMap<String, String>(2);
							    		JSONObject sec_json_obj = sec_json.optJSONObject(j);

							    		if (sec_json_obj != null) {
							    			sec_item.put("title", sec_json_obj.optString("title"));
							    			sec_item.put("style", sec_json_obj.optString("style"));
                                        } else {
											// A plain string element becomes a title-only item. An
											// element that is neither string nor object still adds
											// an empty map, keeping list positions aligned with
											// the JSON array.
											String sec_title = sec_json.optString(j, null);
											if (sec_title != null) {
										 	   sec_item.put("title", sec_title);
											}
							    		}
                                        sec.add(sec_item);
							    	}
							    	map.put("secondary", sec);
							    }
							    scene_ret.add(map);
							}
						}
						style_map.put("scene", scene_ret);
					}
					// A style is stored even when it has neither hot nor scene entries.
					styles.put(key, style_map);
				}
			}
        }
    }

    /**
     * Called from the base constructor before parsing; see the constructor for what it must set
     * up.
     */
    public abstract void init();

    // 初始化颜色
    private void initColors() {
        // The keys are the colour names expected in a scene's primary.color field.
        colorResIds.put("secondary_red", R.color.poi_scene_secondary_red);
        colorResIds.put("blue", R.color.poi_scene_primary_blue);
        colorResIds.put("green", R.color.poi_scene_primary_green);
        colorResIds.put("orange", R.color.poi_scene_primary_orange);
        colorResIds.put("pink", R.color.poi_scene_primary_pink);
    }

}
