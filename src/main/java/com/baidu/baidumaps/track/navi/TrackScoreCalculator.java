package com.baidu.baidumaps.track.navi;

import java.util.Locale;

/** Words that describe a finished trip from its figures, and a recorded track from its source. */
public class TrackScoreCalculator {

    /** The description of a car trip. */
    public static class Description {
        public String title;
        public String detail;
    }

    /** The title and text of a recorded track, by how its recording was started. */
    public static class UserDesc {
        public String title;
        public String desc;
    }

    /**
     * Describes a car trip of distance metres at aveSpeed and maxSpeed km/h: over 120 km/h top
     * speed is speeding, under 20 km/h average is a jam, over 100 km is a long trip.
     */
    public static Description describe(int distance, double aveSpeed, double maxSpeed) {
        Description d = new Description();
        if (maxSpeed > 120) {
            d.title = "风驰电掣";
            d.detail = String.format(Locale.CHINA, "最高时速%.0f公里，请注意行车安全", maxSpeed);
        } else if (aveSpeed < 20) {
            d.title = "龟速前行";
            d.detail = String.format(Locale.CHINA, "平均时速%.0f公里，一路拥堵辛苦了", aveSpeed);
        } else if (distance > 100000) {
            d.title = "长途跋涉";
            d.detail = String.format(Locale.CHINA, "一次开了%.1f公里，注意休息", distance / 1000.0);
        } else {
            d.title = "平稳驾驶";
            d.detail = String.format(Locale.CHINA, "平均时速%.0f公里，一路顺畅", aveSpeed);
        }
        return d;
    }

    /** Describes a recorded track by its source: track_custom_car, _walk, _riding, traffic_radio or none. */
    public static UserDesc describeSource(String invokeSource) {
        UserDesc d = new UserDesc();
        if ("track_custom_car".equals(invokeSource)) {
            d.title = "驾车记录";
            d.desc = "记录了一段驾车轨迹";
        } else if ("track_custom_walk".equals(invokeSource)) {
            d.title = "步行记录";
            d.desc = "记录了一段步行轨迹";
        } else if ("track_custom_riding".equals(invokeSource)) {
            d.title = "骑行记录";
            d.desc = "记录了一段骑行轨迹";
        } else if ("traffic_radio".equals(invokeSource)) {
            d.title = "路况电台";
            d.desc = "路况电台记录的轨迹";
        } else {
            d.title = "我的轨迹";
            d.desc = "记录了一段轨迹";
        }
        return d;
    }
}
