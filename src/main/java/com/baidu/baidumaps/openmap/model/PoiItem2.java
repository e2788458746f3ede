package com.baidu.baidumaps.openmap.model;

import com.baidu.entity.pb.Openlist;

/**
 * 开放式地图的一条结果，卡片按模板展示 sectionA 到 sectionF
 */
public class PoiItem2 {
    public String name;
    public String uid;
    public String address;
    /** Mercator coordinates; valid only when hasLocation. */
    public int x;
    public int y;
    public boolean hasLocation;
    public String phone;
    /** The distance from the search centre as shown, e.g. "350米" or "1.2公里". */
    public String distance;
    public String sectionA;
    public String sectionB;
    public String sectionC;
    public String sectionD;
    public String sectionE;
    public String sectionF;
    /** The number the template2 card dials. */
    public String sectionPhone;

    public static PoiItem2 from(Openlist.Content content) {
        PoiItem2 item = new PoiItem2();
        item.name = content.getName();
        item.uid = content.getUid();
        item.address = content.getAddr();
        item.hasLocation = content.hasX() && content.hasY();
        item.x = content.getX();
        item.y = content.getY();
        item.phone = content.getTel();
        item.distance = content.hasDistance() ? formatDistance(content.getDistance()) : "";
        item.sectionA = content.getSectionA();
        item.sectionB = content.getSectionB();
        item.sectionC = content.getSectionC();
        item.sectionD = content.getSectionD();
        item.sectionE = content.getSectionE();
        item.sectionF = content.getSectionF();
        item.sectionPhone = content.getSectionTel();
        return item;
    }

    /** Metres below 1 km, else kilometres with one decimal. */
    static String formatDistance(int meters) {
        if (meters < 1000) {
            return meters + "米";
        }
        return String.format(java.util.Locale.US, "%.1f公里", meters / 1000.0);
    }
}
