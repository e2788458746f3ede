/*
 * Event holding a city code and a city name, both fixed at construction. Only the code is exposed
 * through a getter.
 */
package com.baidu.baidumaps.common.event;

import com.baidu.mapframework.common.beans.BaseEvent;

/**
 * <i>CityEvent</i>
 */
public class CityEvent extends BaseEvent {

    private int cityCode;
    private String cityName;

    public CityEvent(int mCityCode, String mCityName) {
        cityCode = mCityCode;
        cityName = mCityName;
    }

    public int getCityCode() {
        return cityCode;
    }

}
