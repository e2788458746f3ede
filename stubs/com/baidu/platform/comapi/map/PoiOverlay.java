// Stand-in for the map engine's built-in layer of the same name (see InnerOverlay).
package com.baidu.platform.comapi.map;

import com.baidu.entity.pb.PoiResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;

import java.util.ArrayList;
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

    /**
     * The drawn result marker nearest the tap at (x, y), within hit pixels: type 3 with its index
     * among the results drawn (the list's entries not drawn are not counted); null for none.
     */
    MapObj markerAt(MapGLSurfaceView view, int x, int y, int hit) {
        if (!IsOverlayShow() || pbData == null) {
            return null;
        }
        PoiResult result;
        try {
            result = PoiResult.parseFrom(pbData);
        } catch (Exception e) {
            return null; // data the engine does not read
        }
        List<String> useless = new ArrayList<String>();
        for (int i = 0; uselessData != null && i < uselessData.size(); i++) {
            Object o = uselessData.get(i);
            useless.add(o instanceof PoiResult.Contents ? ((PoiResult.Contents) o).getUid() : null);
        }
        MapObj obj = null;
        int index = 0;
        for (PoiResult.Contents c : result.getContentsList()) {
            if (useless.contains(c.getUid())) {
                continue;
            }
            int drawn = index++;
            if ((accFlag == 1 && c.getAccFlag() <= 0) || (singlePoi && drawn != singlePoiIndex)) {
                continue;
            }
            Point geo = PBConvertUtil.decryptPoint(c.getGeo());
            Point p = view.getProjection().toPixels(new GeoPoint(geo.getDoubleY(), geo.getDoubleX()), null);
            int d = Math.max(Math.abs(x - p.getIntX()), Math.abs(y - p.getIntY()));
            if (d <= hit) {
                hit = d - 1;
                obj = new MapObj();
                obj.nType = 3;
                obj.nIndex = drawn;
                obj.strUid = c.getUid();
                obj.strText = c.getName();
                obj.geoPt = geo;
            }
        }
        return obj;
    }
}
