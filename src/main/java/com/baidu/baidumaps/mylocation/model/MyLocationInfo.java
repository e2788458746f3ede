package com.baidu.baidumaps.mylocation.model;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.search.AddrResult;

/**
 * The user's position as the my-location actions use it: the point, its address once found, and
 * whether it is a favourite.
 */
public class MyLocationInfo {
    public int locX;
    public int locY;
    public String imageUrl;
    /** Offset, in pixels, of the card's point over the map. */
    public long offsetPx;
    public AddrResult addrResult;
    /** 1 when the position is a favourite, else 0. */
    public int favoriteState = 0;
    public String favoriteKey;

    public AddrResult getAddrResult() {
        return addrResult;
    }

    public String getAddress() {
        return addrResult == null ? null : addrResult.address;
    }

    /** The point of the found address, else the position. */
    public int getPoiX() {
        Point point = addrResult == null ? null : addrResult.getPoint();
        return point != null ? (int) point.getDoubleX() : locX;
    }

    public int getPoiY() {
        Point point = addrResult == null ? null : addrResult.getPoint();
        return point != null ? (int) point.getDoubleY() : locY;
    }

    /**
     * The position as a favourite place named by its address.
     */
    public FavSyncPoi buildFavPoi() {
        FavSyncPoi poi = new FavSyncPoi();
        poi.poiName = getAddress();
        poi.content = getAddress();
        poi.pt = new Point(getPoiX(), getPoiY());
        if (addrResult != null) {
            poi.cityid = addrResult.addressDetail.cityCode;
            poi.floorId = addrResult.floorId;
            poi.buildingId = addrResult.buildingId;
        }
        poi.addTime = System.currentTimeMillis();
        return poi;
    }

    /**
     * The key of the favourite at this position, or null when it is none.
     */
    public String getFavoriteKey() {
        if (favoriteKey != null) {
            return favoriteKey;
        }
        return addrResult == null ? null : FavoritePois.getPoiInstance().getExistKeyByInfo(buildFavPoi());
    }
}
