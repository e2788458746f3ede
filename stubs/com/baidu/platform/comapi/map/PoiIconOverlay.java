// Stand-in for the map engine's built-in layer of the same name (see InnerOverlay).
package com.baidu.platform.comapi.map;

public class PoiIconOverlay extends InnerOverlay {
    private boolean accFlag;

    /** 只画可达（acc）的图标 */
    public void setAccFlag(boolean flag) {
        accFlag = flag;
    }
}
