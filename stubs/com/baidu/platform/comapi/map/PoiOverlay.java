// Stand-in for the map engine's built-in layer of the same name (see InnerOverlay).
package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.basestruct.Point;

import java.util.List;

public class PoiOverlay extends InnerOverlay {
    private int accFlag;
    private int centerFlag;
    private Point centerPoint;
    private boolean singlePoi;
    private int singlePoiIndex;
    private List<?> uselessData;
    private byte[] pbData;
    private String buildingId;
    private String floorId;
    private int focusIndex = -1;
    private int focusType;

    /** 1：只画可达（acc）的点 */
    public void setAccFlag(int flag) {
        accFlag = flag;
    }

    /** 1：另画出搜索中心点 */
    public void setCenterFlag(int flag) {
        centerFlag = flag;
    }

    public void setCenterPoint(Point point) {
        centerPoint = point;
    }

    /** 单点模式只画 singlePoiIndex 那一个点 */
    public void setSingPoi(boolean single) {
        singlePoi = single;
    }

    public void setSingPoiIndex(int index) {
        singlePoiIndex = index;
    }

    /** 列表里不上图的条目 */
    public void setUselessData(List<?> contents) {
        uselessData = contents;
    }

    /** 检索结果的 pb 数据，引擎由此画点 */
    public void setPbData(byte[] data) {
        pbData = data;
    }

    /** 只画这栋楼这一层的室内点 */
    public void setCurrentBuilding(String buildingId, String floorId) {
        this.buildingId = buildingId;
        this.floorId = floorId;
    }

    /** 第 index 个点取得（或失去）焦点；同一时刻至多一个 */
    public void setFocus(int index, boolean focus) {
        if (focus) {
            focusIndex = index;
        } else if (focusIndex == index) {
            focusIndex = -1;
        }
    }

    public void setFocusType(int type) {
        focusType = type;
    }
}
