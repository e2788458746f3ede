package com.baidu.baidumaps.track.model;

import android.text.TextUtils;

import com.baidu.platform.comapi.search.AddrResult;

import java.util.UUID;

/** The place of a reverse-geocoded position, before it is kept as a footprint. */
public class TrackLocation {
    public double x;
    public double y;
    public String address;
    public String city;
    public String district;
    public String poiUid;
    public String poiName;
    /** Category tag of the nearest POI ("a;b"), or null. */
    public String poiTag;

    /** The place of a reverse-geocode result, or null when it has no position. */
    public static TrackLocation fromAddrResult(AddrResult result) {
        if (result == null || result.getPoint() == null) {
            return null;
        }
        TrackLocation loc = new TrackLocation();
        loc.x = result.getPoint().x;
        loc.y = result.getPoint().y;
        loc.address = result.address;
        if (result.addressDetail != null) {
            loc.city = result.addressDetail.cityName;
            loc.district = result.addressDetail.district;
        }
        if (result.getSurround_poi() != null && !result.getSurround_poi().isEmpty()) {
            AddrResult.GeoPoiInfo poi = result.getSurround_poi().get(0);
            loc.poiUid = poi.uid;
            loc.poiName = poi.name;
            loc.poiTag = poi.tag;
        }
        return loc;
    }

    /** A place with a position and a name or address can be kept. */
    public boolean isValid() {
        return (x != 0 || y != 0)
                && (!TextUtils.isEmpty(poiName) || !TextUtils.isEmpty(address) || !TextUtils.isEmpty(city));
    }

    /** A new footprint row of this place, made the given way, named after its nearest POI. */
    public TrackItem toTrackItem(TrackData.TrackOrigin origin) {
        TrackData data = new TrackData();
        data.setGuid(UUID.randomUUID().toString());
        data.setOrigin(origin);
        data.setLng(String.valueOf(x));
        data.setLat(String.valueOf(y));
        data.setName(!TextUtils.isEmpty(poiName) ? poiName : address);
        data.setPoiName(poiName);
        data.setPoiUid(poiUid);
        data.setCity(city);
        data.setDistrict(district);
        data.setTime(System.currentTimeMillis() / 1000);
        TrackItem item = new TrackItem(data);
        item.setDisplayName(data.getName());
        return item;
    }
}
