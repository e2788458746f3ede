/*
 * Event carrying one CityInfo, set by the constructor and returned unchanged by getCityInfo. The
 * class holds no other state.
 */
package com.baidu.baidumaps.common.event;

import com.baidu.mapframework.common.beans.BaseEvent;
import com.baidu.platform.comapi.search.CityInfo;

/**
 * <i>CityInfoEvent</i>
 */
public class CityInfoEvent extends BaseEvent {

    private CityInfo cityInfo;

    public CityInfoEvent(CityInfo mCityInfo) {
        cityInfo = mCityInfo;
    }

    public CityInfo getCityInfo() {
        return cityInfo;
    }

}
