/*
 * Holds a reverse-geocoding answer: the formatted address and nearby text, the address parts,
 * panorama and indoor ids, the point that was asked about, and a list of surrounding places. The
 * point and the place list start non-null. setPoint can replace the point, null included, while
 * getSurround_poi returns the live list for filling in.
 */
package com.baidu.platform.comapi.search;

import com.baidu.platform.comapi.basestruct.Point;

import java.util.ArrayList;

/**
 * The address of a point (reverse geocoding) with the places around it.
 */
public class AddrResult extends ResultBase {
    /** The parts of an address. */
    public static class AddressDetail {
        public int cityCode;
        public String province;
        public String cityName;
        public String district;
        public String street;
        public String streetNum;
    }

    /** A place near the point. */
    public static class GeoPoiInfo {
        public String name;
        public String addr;
        public String uid;
        public String tag;
        public Point pt;
    }

    public String address;
    public String nearby;
    public AddressDetail addressDetail = new AddressDetail();
    public int pano;
    public int indoorPano;
    public String floorId;
    public String buildingId;
    public String streetId;
    private Point point = new Point();
    /**
     * getSurround_poi returns this list as is, so callers add places straight into it.
     */
    private ArrayList<GeoPoiInfo> surroundPoi = new ArrayList<GeoPoiInfo>();

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public ArrayList<GeoPoiInfo> getSurround_poi() {
        return surroundPoi;
    }
}
