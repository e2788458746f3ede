// Stand-in for the map engine's callback interface: what the renderer reports back to the app's
// map listener (taps on map objects, background clicks, long presses, animation end, entering and
// leaving a building's indoor map).
package com.baidu.platform.comapi.map;

import android.view.MotionEvent;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

public interface MapViewListener {
    void onClickedBackground(int x, int y);

    void onLongPress(MotionEvent event);

    void onMapAnimationFinish();

    void onClickedPoiObj(List<MapObj> objs);

    /** The engine's own objects tapped: the location point (type 7), the compass (type 8). */
    void onClickedMapObj(List<MapObj> objs);

    void onClickedItem(int itemIndex, GeoPoint geoPt, int type);

    void onClickedPopup(int popupType);

    void onEnterIndoorMapMode(IndoorMapInfo indoorMapInfo);

    void onExitIndoorMapMode();
}
