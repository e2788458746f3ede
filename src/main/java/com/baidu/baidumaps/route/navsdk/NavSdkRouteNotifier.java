package com.baidu.baidumaps.route.navsdk;

import java.util.Observable;

/**
 * Hands the route plans of the navigation SDK to the route pages the way SearchResolver hands the
 * server results: observers get the result type (18 car, 0 failure), routeStatus and errorCode
 * tell what happened.
 */
public class NavSdkRouteNotifier extends Observable {
    private static final NavSdkRouteNotifier INSTANCE = new NavSdkRouteNotifier();

    public int routeStatus;
    public int errorCode;

    public static NavSdkRouteNotifier getInstance() {
        return INSTANCE;
    }

    /** Called by the navigation side when a route plan ends; type 0 for a failure. */
    public void notifyRouteResult(int type, int status, int error) {
        routeStatus = status;
        errorCode = error;
        setChanged();
        notifyObservers(Integer.valueOf(type));
    }

    public String getErrorMessage(int error) {
        switch (error) {
            case 0:
                return "";
            case 1:
            case 2:
                return "网络连接失败，请检查网络设置";
            case 3:
                return "起终点距离太近";
            case 4:
                return "起点或终点附近没有道路";
            case 5:
                return "离线数据缺失，请下载离线导航包";
            default:
                return "路线规划失败";
        }
    }
}
