/*
 * Holds the names and points of the route being navigated in one process-wide instance, shared by
 * the navigation pages. The fields are plain, unsynchronised values: each is null until set and
 * keeps the last value set until overwritten.
 */
package com.baidu.baiduwalknavi.data;

import com.baidu.platform.comapi.basestruct.Point;

/** The names and points of the walk/bike route being navigated, for the navigation pages. */
public class RouteInfoStore {
    private static RouteInfoStore sInstance;

    private String mStartName;
    private String mEndName;
    private Point mEndPoint;
    private Point mViaPoint;

    /**
     * Created on first use; synchronized so that callers racing on the first call still share one
     * instance.
     */
    public static synchronized RouteInfoStore getInstance() {
        if (sInstance == null) {
            sInstance = new RouteInfoStore();
        }
        return sInstance;
    }

    public String getStartName() {
        return mStartName;
    }

    public void setStartName(String name) {
        mStartName = name;
    }

    public String getEndName() {
        return mEndName;
    }

    public void setEndName(String name) {
        mEndName = name;
    }

    public Point getEndPoint() {
        return mEndPoint;
    }

    public void setEndPoint(Point point) {
        mEndPoint = point;
    }

    public Point getViaPoint() {
        return mViaPoint;
    }

    public void setViaPoint(Point point) {
        mViaPoint = point;
    }
}
