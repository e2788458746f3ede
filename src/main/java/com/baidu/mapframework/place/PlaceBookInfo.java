/*
 * Holder for three booking channels. The channel classes are non-static inner classes, so each
 * must be created from a PlaceBookInfo instance, as in info.new Tel_Info().
 */
package com.baidu.mapframework.place;

/**
 * 地点的预订信息：电话预订、网页预订、组件预订
 */
public class PlaceBookInfo {
    public Tel_Info mTelInfo;
    public Web_Info mWebInfo;
    public Com_Info mComInfo;

    public class Tel_Info {
        public String title;
        public String content;
    }

    public class Web_Info {
        public String title;
        public String content;
    }

    public class Com_Info {
        public String title;
        public String content;
        public int type;
    }
}
