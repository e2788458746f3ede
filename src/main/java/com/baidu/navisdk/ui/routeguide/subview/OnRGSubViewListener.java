package com.baidu.navisdk.ui.routeguide.subview;

/** What the guidance page's sub-views ask the page to do when their buttons are pressed. */
public interface OnRGSubViewListener {
    void onAnologControlAction(boolean isPlaying);

    void onEmptyPoiAction();

    void onFullviewAction();

    void onLocationAction();

    void onMoreMenuAction();

    void onOnlineMainAuxiliarySwitch();

    void onOtherAction(int actionType, int arg1, int arg2, Object data);

    void onRefreshRoadAction();

    void onShowQuitNaviView();

    void onUgcChangeRoadAction();

    void onZoominAction();

    void onZoomoutAction();
}
