package com.baidu.navisdk.ui.routedetails;

import android.os.Bundle;

/**
 * What the route overview asks its host to do. onUpdate types: 2 re-planned, 5 car plate info,
 * 6 car type info, 7 open the car settings page (arg: its URL). onPageJump: 1 back, 2 to the
 * navigation with a Bundle.
 */
public interface IBNRouteDetailsListener {
    void onUpdate(int type, int arg1, int arg2, Object arg);

    void onResetMapCtrlPanel();

    void onShowSidePanel();

    void onHideSidePanel();

    void onPageJump(int jumpType, Bundle arg);

    void onSwitchOtherRoute(int routeIndex);

    void onStartRealNavi();

    void onStartNavi(boolean isAnalog);
}
