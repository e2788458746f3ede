// Stand-in for the map engine's built-in layer of the same name (see InnerOverlay).
package com.baidu.platform.comapi.map;

public class PoiChildItemOverlay extends InnerOverlay {
    private int poiIndex;
    private boolean showSpecialChild;

    /** 子点所属的父点在结果里的序号 */
    public void setPoiIndex(int index) {
        poiIndex = index;
    }

    public void setShowSpecialChild(boolean show) {
        showSpecialChild = show;
    }
}
