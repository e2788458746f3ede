/*
 * Holds one place's detail as the protobuf converter fills it: public fields for identity,
 * location, contact and map extras, an optional DeepDetail of page values, and the bus lines that
 * stop at a station. The bus line list is created once and handed out live by getAllBusLines, so
 * fillers add to it directly. The deep detail stays null until setDeepDetail is called.
 */
package com.baidu.platform.comapi.search;

import com.baidu.platform.comapi.basestruct.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The detail of one place, as the detail pages show it.
 */
public class PoiDetailInfo extends ResultBase {
    /** A bus line that stops at this place (a station). */
    public static class BusLine {
        public String uid;
        public String name;
        public String addr;
        public int iconId;
        public String nextstation;
        public String rtbusInfo;
        public String pairUid;
        public String pairName;
        public int pairIconId;
        public String rtbusPairInfo;
        public String sonUid;

        /**
         * Real-time text counts as present only when it is non-null and non-empty; the pair check
         * below applies the same rule to rtbusPairInfo.
         */
        public boolean hasValidRealTimeInfo() {
            return rtbusInfo != null && rtbusInfo.length() > 0;
        }

        public boolean hasPairValidRealTimeInfo() {
            return rtbusPairInfo != null && rtbusPairInfo.length() > 0;
        }
    }

    /** The place's own page data (hotel, restaurant, ...). */
    public static class DeepDetail {
        /**
         * The converter puts "src_name", "overall_rating" and "price" here, each only when the
         * message carries it.
         */
        public HashMap<String, Object> placeParam = new HashMap<String, Object>();
    }

    public String uid;
    public Point geo;
    public String name;
    public String addr;
    public String tel;
    public int iconId;
    public int cityId;
    public int type;
    public String poi_type_text;
    public int rtbusUpdateTime;
    public String stationNum;
    public String streetId;
    public String indoor_pano;
    public int pano;
    public String floorId;
    public String buildingId;
    public String nearby;
    public String newCatelogId;
    public String ldata;
    private DeepDetail deepDetail;
    private final List<BusLine> busLines = new ArrayList<BusLine>();

    public DeepDetail getDeepDetail() {
        return deepDetail;
    }

    public void setDeepDetail(DeepDetail deepDetail) {
        this.deepDetail = deepDetail;
    }

    public List<BusLine> getAllBusLines() {
        return busLines;
    }
}
