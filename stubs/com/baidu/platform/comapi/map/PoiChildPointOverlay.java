// Stand-in for the map engine's built-in layer of the same name (see InnerOverlay).
package com.baidu.platform.comapi.map;

public class PoiChildPointOverlay extends InnerOverlay {
    private int poiIndex;
    private int focusIndex = -1;

    /** 子点所属的父点在结果里的序号 */
    public void setPoiIndex(int index) {
        poiIndex = index;
    }

    /** 第 index 个子点取得（或失去）焦点；同一时刻至多一个 */
    public void setFocus(int index, boolean focus) {
        if (focus) {
            focusIndex = index;
        } else if (focusIndex == index) {
            focusIndex = -1;
        }
    }
}
