/*
 * Reads a component config JSON of the form
 * {"config":[{"category":...,"enable":n,"subcategory":[{"updateKey":id,"enable":n,"limit":{"supportCity":[...]}}]}]}.
 * Both methods scan categories and their subcategories in order and stop at the first subcategory
 * whose updateKey matches the component id, ignoring case. isComponentEnabled turns that entry,
 * its category flag and an optional city list into a boolean, and getSubcategoryJson returns the
 * matching category's subcategory array as text.
 */
package com.baidu.mapframework.component2.cloud;

import android.text.TextUtils;

import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.platform.comapi.util.LogUtil2;

import org.json.JSONArray;
import org.json.JSONObject;

class ComponentConfigParser {

  private static final String CONFIG_KEY = "config";
  private static final String CATEGORY_KEY = "category";
  private static final String ENABLE_KEY = "enable";
  private static final String UPDATE_KEY = "updateKey";
  private static final String SUBCATEGORY_KEY = "subcategory";
  private static final String LIMIT_KEY = "limit";
  private static final String SUPPORT_CITY_KEY = "supportCity";

  /**
   * The first matching subcategory decides the result; with no match, no config array, a null
   * object or any exception, defaultVal is returned.
   */
  public static boolean isComponentEnabled(final JSONObject componentJsonObject, final String comID, boolean defaultVal) {
    if (componentJsonObject == null) {
      return defaultVal;
    }
    try {
      JSONArray configJsonArray  = componentJsonObject.optJSONArray(ComponentConfigParser.CONFIG_KEY);
      if (configJsonArray == null || configJsonArray.length() == 0) {
        return defaultVal;
      }

      for (int i = 0; i < configJsonArray.length(); i++) {
        JSONObject jsonObject = configJsonArray.optJSONObject(i);
        if (jsonObject != null) {
          // throws if the category is missing
          jsonObject.getString(ComponentConfigParser.CATEGORY_KEY);
          // A missing category "enable" reads as 0, so every match inside it is disabled.
          int categoryEnable = jsonObject.optInt(ComponentConfigParser.ENABLE_KEY);
          if (jsonObject.has(ComponentConfigParser.SUBCATEGORY_KEY)) {
            JSONArray subcategoryJsonArray = jsonObject.getJSONArray(ComponentConfigParser.SUBCATEGORY_KEY);
            if (subcategoryJsonArray == null || subcategoryJsonArray.length() == 0) {
              continue;
            }

            for (int j = 0; j < subcategoryJsonArray.length(); j++) {
              JSONObject subJsonObject = subcategoryJsonArray.optJSONObject(j);
              if (subJsonObject != null) {
                String updateKey = subJsonObject.optString(ComponentConfigParser.UPDATE_KEY);
                // A null comID never equals a string, so it always falls through to defaultVal.
                if (updateKey.equalsIgnoreCase(comID)) {
                  if (categoryEnable == CloudUserDataUploader.STATUS_DISABLED) {
                    return false;
                  }
                  // A missing subcategory "enable" also reads as 0 and disables the component.
                  int enable = subJsonObject.optInt(ComponentConfigParser.ENABLE_KEY);
                  if (enable == CloudUserDataUploader.STATUS_DISABLED) {
                    return false;
                  } else {
                    final JSONObject limitJsonObject = subJsonObject.optJSONObject(ComponentConfigParser.LIMIT_KEY);
                    if (limitJsonObject == null) {
                      return true;
                    } else {
                      if (limitJsonObject.has(ComponentConfigParser.SUPPORT_CITY_KEY)) {
                        // An absent supportCity key, or an empty array, means no city limit and
                        // returns true.
                        final JSONArray limit = limitJsonObject.optJSONArray(ComponentConfigParser.SUPPORT_CITY_KEY);
                        if (limit == null || limit.length() == 0) {
                          return true;
                        }
                        for (int k = 0; k < limit.length(); k++) {
                          final String cityidString = limit.optString(k);
                          // Non-numeric city ids throw, and the catch returns defaultVal. For
                          // example, with ["131","289"] and a last location city code of 289 the
                          // result is true; with a code of 100 it is false.
                          int cityID = Integer.parseInt(cityidString);
                          if (cityID == GlobalConfig.getInstance().getLastLocationCityCode()) {
                            return true;
                          }
                        }
                        return false;
                      } else {
                        return true;
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    } catch (final Exception e) {
      LogUtil2.logException(ComponentConfigParser.class.getSimpleName(), "exception", e);
    }
    // Reached when no subcategory matched or parsing failed.
    return defaultVal;
  }

  /**
   * Returns the whole subcategory array that contains the matching entry, not just that entry; it
   * returns null for a null object, an empty id, no match or any exception.
   */
  public static String getSubcategoryJson(final JSONObject componentJsonObject, final String comId) {
    try {
      if (componentJsonObject != null && ! TextUtils.isEmpty(comId)) {
        JSONArray configJsonArray = componentJsonObject.optJSONArray(ComponentConfigParser.CONFIG_KEY);
        if (configJsonArray == null || configJsonArray.length() == 0) {
          return null;
        } else {
          for (int i = 0; i < configJsonArray.length(); i++) {
            JSONObject jsonObject = configJsonArray.optJSONObject(i);
            if (jsonObject != null) {
              // throws if the category is missing
              jsonObject.getString(ComponentConfigParser.CATEGORY_KEY);
              if (jsonObject.has(ComponentConfigParser.SUBCATEGORY_KEY)) {
                JSONArray subcategoryJsonArray = jsonObject.getJSONArray(ComponentConfigParser.SUBCATEGORY_KEY);
                if (subcategoryJsonArray == null || subcategoryJsonArray.length() == 0) {
                  continue;
                }

                for (int j = 0; j < subcategoryJsonArray.length(); j++) {
                  JSONObject subJsonObject = subcategoryJsonArray.optJSONObject(j);
                  if (subJsonObject != null) {
                    String updateKey = subJsonObject.optString(ComponentConfigParser.UPDATE_KEY);
                    if (updateKey.equalsIgnoreCase(comId)) {
                      // Later categories are not searched once a match is found, so a duplicate
                      // updateKey in a later category is never returned.
                      return subcategoryJsonArray.toString();
                    }
                  }
                }
              }
            }
          }
        }
      }
    } catch (final Exception e) {

    }
    return null;
  }
}
