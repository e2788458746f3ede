/*
 * Public-field data holder filled when a place is saved to favourites. It has no behaviour, and
 * its fields stay null or zero until something sets them.
 */
package com.baidu.mapframework.place;

import com.baidu.platform.comapi.basestruct.Point;

/**
 * 收藏一个地点时带的信息：地点本身与商户信息（评分、价格、图片、电话）
 */
public class FavPoiInfo {
    public String poiId;
    public String poiName;
    public String content;
    public Point pt;
    public int cityid;
    public int poiType;
    public int poiStyle;
    public String floorId;
    public String buildingId;
    public int resultType;
    public String tel;
    public int commentNum;
    public String placeName;
    public String placeRate;
    public String placePrice;
    public String imageUrl;
    public String jsonResult;
}
