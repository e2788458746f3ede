/*
 * Lets a listener receive each location fix, converted into whichever coordinate type it reports.
 */
package com.baidu.mapframework.location;

/**
 * 定位变化的监听；onGetCoordType 说明要哪种坐标（null 为墨卡托）
 */
public interface LocationChangeListener {
    enum CoordType {
        /** 墨卡托平面坐标 */
        CoordType_BD09,
        /** 经纬度 */
        CoordType_BD09LL
    }

    void onLocationChange(LocationManager.LocData locData);

    CoordType onGetCoordType();
}
