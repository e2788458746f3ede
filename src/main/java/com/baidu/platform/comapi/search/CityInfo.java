package com.baidu.platform.comapi.search;

import com.baidu.platform.comapi.basestruct.Point;

/**
 * A city a search landed on: its code, name, map level and centre.
 */
public class CityInfo extends ResultBase {
    public int mCityCode;
    public String mCityName;
    public int mLevel;
    public Point mCityGeo;
    public Point mSgeo;
}
