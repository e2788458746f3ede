/*
 * Converts between a favourite place and its sync record in both directions. The place's identity
 * and location are copied field by field into the record. Seven business details go into a JSON
 * object under fixed keys, which parseJsonToFavPoiInfo reads back, so the key constants must stay
 * the same for both methods.
 */
package com.baidu.mapframework.common.util;

import com.baidu.mapframework.place.FavPoiInfo;
import com.baidu.platform.comapi.favorite.FavSyncPoi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏地点与收藏记录之间的转换：地点本身放进记录的字段，商户信息放进记录的 JSON（poiJsonData）
 */
public class FavPoiInfoUtils {
    private static final String RESULT_TYPE = "result_type";
    private static final String PLACE_NAME = "place_name";
    private static final String PLACE_RATE = "place_rate";
    private static final String PLACE_PRICE = "place_price";
    private static final String IMAGE_URL = "image_url";
    private static final String TEL = "tel";
    private static final String COMMENT_NUM = "comment_num";

    public static FavSyncPoi parsePoiInfoToSyncPoi(FavPoiInfo info) {
        if (info == null) {
            return null;
        }
        FavSyncPoi poi = new FavSyncPoi();
        poi.poiId = info.poiId;
        poi.poiName = info.poiName;
        poi.content = info.content;
        poi.pt = info.pt;
        poi.cityid = info.cityid;
        poi.poiType = info.poiType;
        poi.poiStyle = info.poiStyle;
        poi.floorId = info.floorId;
        poi.buildingId = info.buildingId;
        // JSONObject.put with a null value leaves that key out, so absent details do not appear in
        // the JSON.
        JSONObject json = new JSONObject();
        try {
            json.put(RESULT_TYPE, info.resultType);
            json.put(PLACE_NAME, info.placeName);
            json.put(PLACE_RATE, info.placeRate);
            json.put(PLACE_PRICE, info.placePrice);
            json.put(IMAGE_URL, info.imageUrl);
            json.put(TEL, info.tel);
            json.put(COMMENT_NUM, info.commentNum);
        } catch (JSONException e) {
            // If any put fails, the record is returned without poiJsonData.
            return poi;
        }
        poi.poiJsonData = json.toString();
        return poi;
    }

    /** 记录里的 JSON 读回商户信息；读不了时各项为空 */
    public static FavPoiInfo parseJsonToFavPoiInfo(String poiJsonData) {
        FavPoiInfo info = new FavPoiInfo();
        // The raw text is kept even when it cannot be parsed.
        info.jsonResult = poiJsonData;
        if (poiJsonData == null) {
            return info;
        }
        try {
            JSONObject json = new JSONObject(poiJsonData);
            info.resultType = json.optInt(RESULT_TYPE);
            // Missing text keys read back as null, and missing numbers as 0.
            info.placeName = json.optString(PLACE_NAME, null);
            info.placeRate = json.optString(PLACE_RATE, null);
            info.placePrice = json.optString(PLACE_PRICE, null);
            info.imageUrl = json.optString(IMAGE_URL, null);
            info.tel = json.optString(TEL, null);
            info.commentNum = json.optInt(COMMENT_NUM);
        } catch (JSONException e) {
            // Text that is not a JSON object leaves every detail at its default.
            return info;
        }
        return info;
    }
}
