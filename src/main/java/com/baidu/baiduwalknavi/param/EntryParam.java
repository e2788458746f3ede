package com.baidu.baiduwalknavi.param;

import android.os.Bundle;

import com.baidu.platform.comapi.basestruct.Point;

/**
 * What a walk or bike navigation starts with, kept in a Bundle that the navigation page gets:
 * start_x/start_y/start_cityid, end_x/end_y/end_cityid (int arrays, map Mercator), navi_mode,
 * route_data_mode (0 plan from the nodes, 2 use the plan in route_buff) and fr (the source).
 */
public class EntryParam {
    private final Bundle mBundle = new Bundle();

    public void setNaviMode(int mode) {
        mBundle.putInt("navi_mode", mode);
    }

    public int getNaviMode() {
        return mBundle.getInt("navi_mode", 0);
    }

    public void setStart(int x, int y, int cityId) {
        mBundle.putInt("start_x", x);
        mBundle.putInt("start_y", y);
        mBundle.putInt("start_cityid", cityId);
    }

    public void setEnds(int[] xs, int[] ys, int[] cityIds) {
        mBundle.putIntArray("end_x", xs);
        mBundle.putIntArray("end_y", ys);
        mBundle.putIntArray("end_cityid", cityIds);
    }

    public void setFrom(String from) {
        mBundle.putString("fr", from);
    }

    public void setRouteDataMode(int mode) {
        mBundle.putInt("route_data_mode", mode);
    }

    public int getRouteDataMode() {
        return mBundle.getInt("route_data_mode", 0);
    }

    public void setRouteBuffer(byte[] buffer) {
        mBundle.putByteArray("route_buff", buffer);
    }

    /** The start, or null when none was set. */
    public Point getStartPoint() {
        if (!mBundle.containsKey("start_x")) {
            return null;
        }
        return new Point(mBundle.getInt("start_x"), mBundle.getInt("start_y"));
    }

    /** The first end, or null when none was set. */
    public Point getEndPoint() {
        int[] xs = mBundle.getIntArray("end_x");
        int[] ys = mBundle.getIntArray("end_y");
        if (xs == null || ys == null || xs.length == 0 || ys.length == 0) {
            return null;
        }
        return new Point(xs[0], ys[0]);
    }

    public int getInt(String key, int def) {
        return mBundle.getInt(key, def);
    }

    public int[] getIntArray(String key) {
        return mBundle.getIntArray(key);
    }

    public byte[] getByteArray(String key) {
        return mBundle.getByteArray(key);
    }

    public Bundle getBundle() {
        return mBundle;
    }
}
