package com.baidu.platform.comapi.search;

import com.baidu.platform.comapi.basestruct.Point;

import java.util.ArrayList;

/**
 * Route places that need the user's choice: the cities or the points that a start, end or
 * through keyword may mean.
 */
public class AddrListResult extends ResultBase {
    /** A city a route keyword may mean. */
    public static class Citys {
        public String name;
        public int code;
        public int num;
    }

    /** A place a route keyword may mean. */
    public static class Points {
        public String name;
        public String addr;
        public String uid;
        public String ext;
        public int poiType;
        public Point pt;
    }

    public ArrayList<Citys> mStartCitys;
    public ArrayList<Citys> mEndCitys;
    public ArrayList<Citys> mThroughCitys;
    public ArrayList<Points> mStartPoints;
    public ArrayList<Points> mEndPoints;
    public ArrayList<Points> mThroughPoints;
    public boolean mHaveStPrio;
    public boolean mHaveEnPrio;
    public boolean mHaveThroughPrio;
    public boolean mIfNav;
    public int mStCityCode;
    public int mEnCityCode;
}
