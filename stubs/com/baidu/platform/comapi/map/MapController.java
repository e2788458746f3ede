// Stand-in for the map engine's controller: the switches and queries the app makes on the map
// (style, gestures, indoor floors, scale) kept over the view's status; the building under the
// map's centre (indoor.Buildings) gets the indoor focus at building level.
package com.baidu.platform.comapi.map;

import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comjni.map.basemap.AppBaseMap;

public class MapController {
    /** 各级比例尺一格代表的米数，下标为级别 */
    private static final int[] SCALE_DIS = {
            2000000, 2000000, 2000000, 1000000, 500000, 200000, 100000, 50000, 25000, 20000, 10000,
            5000, 2000, 1000, 500, 200, 100, 50, 20, 10, 5, 2};
    /** 显示室内图的最小级别（楼层控件的级别，FloorShowAction） */
    private static final float INDOOR_LEVEL = 18;

    public enum MapLayerType {
        DEFAULT, SATELLITE, STREET, INDOOR
    }

    public enum MapStyleMode {
        DEFAULT, FOOT_PRINT
    }

    public enum AnimationType {
        eAnimationNone, eAnimationPos
    }

    public enum HeatMapType {
        CITY(0), SCENERY(1);

        private final int id;

        HeatMapType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    private final MapGLSurfaceView mapView;
    private final AppBaseMap baseMap = new AppBaseMap();
    private CaptureMapListener captureMapListener;
    private int styleMode;
    private boolean mapClickEnable = true;
    private boolean doubleClickZoom = true;
    private boolean gesture3DEnable = true;
    private boolean overlookGestureEnable = true;
    private IndoorMapInfo focusedIndoorMap;

    MapController(MapGLSurfaceView mapView) {
        this.mapView = mapView;
    }

    public AppBaseMap getBaseMap() {
        return baseMap;
    }

    public MapGLSurfaceView getMapView() {
        return mapView;
    }

    public MapStatus getMapStatus() {
        return mapView.getMapStatus();
    }

    public float getZoomLevel() {
        return mapView.getZoomLevel();
    }

    public int getScreenWidth() {
        return mapView.getWidth();
    }

    /** 当前级别下一个像素的墨卡托单位数 */
    public double getAdapterZoomUnitsEx() {
        return MapGLSurfaceView.unitsPerPixel(mapView.getZoomLevel());
    }

    public static int getScaleDis(int level) {
        if (level < 0) {
            level = 0;
        }
        if (level >= SCALE_DIS.length) {
            level = SCALE_DIS.length - 1;
        }
        return SCALE_DIS[level];
    }

    /**
     * 地图中心所在城市（由检索数据的城市范围得出）；中心不在已知城市里时用漫游城市，其次是定位城市
     */
    public int getVMPMapCityCode() {
        MapStatus status = getMapStatus();
        int centre = com.baidu.offlinesearch.CityLookup.getCityId((int) status.centerPtX, (int) status.centerPtY);
        if (centre != 0) {
            return centre;
        }
        GlobalConfig config = GlobalConfig.getInstance();
        int roam = config.getRoamCityId();
        return roam != 0 ? roam : config.getLastLocationCityCode();
    }

    public String getCityInfoByID(int cityId) {
        return baseMap.GetCityInfoByID(cityId);
    }

    public void SetStyleMode(int mode) {
        styleMode = mode;
        mapView.invalidate();
    }

    public int getStyleMode() {
        return styleMode;
    }

    public void setMapClickEnable(boolean enable) {
        mapClickEnable = enable;
    }

    public boolean isMapClickEnable() {
        return mapClickEnable;
    }

    public void setDoubleClickZoom(boolean enable) {
        doubleClickZoom = enable;
    }

    public boolean isDoubleClickZoom() {
        return doubleClickZoom;
    }

    public void set3DGestureEnable(boolean enable) {
        gesture3DEnable = enable;
    }

    public void setOverlookGestureEnable(boolean enable) {
        overlookGestureEnable = enable;
    }

    public void setCaptureMapListener(CaptureMapListener listener) {
        captureMapListener = listener;
    }

    public CaptureMapListener getCaptureMapListener() {
        return captureMapListener;
    }

    /** 某种底图在本机的缓存目录 */
    private java.io.File cacheDir(MapLayerType type) {
        return new java.io.File(new java.io.File(mapView.getContext().getCacheDir(), "map"),
                type.name().toLowerCase(java.util.Locale.ROOT));
    }

    /** 缓存大小（字节） */
    public int getCacheSize(MapLayerType type) {
        return (int) Math.min(Integer.MAX_VALUE, size(cacheDir(type)));
    }

    public void cleanCache(MapLayerType type) {
        delete(cacheDir(type));
    }

    private static long size(java.io.File f) {
        if (f.isFile()) {
            return f.length();
        }
        long total = 0;
        java.io.File[] children = f.listFiles();
        if (children != null) {
            for (java.io.File c : children) {
                total += size(c);
            }
        }
        return total;
    }

    private static void delete(java.io.File f) {
        java.io.File[] children = f.listFiles();
        if (children != null) {
            for (java.io.File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    /** 弹出框由引擎画，替身不画，所以点不中 */
    public boolean isPressedOnPopup(int x, int y) {
        return false;
    }

    public IndoorMapInfo getFocusedBaseIndoorMapInfo() {
        return focusedIndoorMap;
    }

    public boolean isInFocusIndoorBuilding(GeoPoint point) {
        indoor.Buildings.Building b = focusedIndoorMap == null ? null
                : indoor.Buildings.byId(focusedIndoorMap.getBuildingId());
        return b != null && b.contains(point.getLongitude(), point.getLatitude());
    }

    public boolean switchBaseIndoorMapFloor(String floor, String buildingId) {
        if (focusedIndoorMap == null || buildingId == null || !buildingId.equals(focusedIndoorMap.getBuildingId())) {
            return false;
        }
        focusedIndoorMap.setFloorId(floor);
        return true;
    }

    /**
     * 地图移动后：到了建筑级别，中心所在的建筑（室内数据 indoor.Buildings）得到聚焦；
     * 中心离开建筑或级别变小就离开
     */
    void focusBuildingAtCentre() {
        MapStatus st = mapView.getMapStatus();
        indoor.Buildings.Building b = st.level >= INDOOR_LEVEL ? indoor.Buildings.at(st.centerPtX, st.centerPtY) : null;
        if (b == null) {
            setFocusedBaseIndoorMapInfo(null);
        } else if (focusedIndoorMap == null || !b.id.equals(focusedIndoorMap.getBuildingId())) {
            setFocusedBaseIndoorMapInfo(new IndoorMapInfo(b.id, b.floor, b.floors));
        }
    }

    /** 引擎聚焦到某个室内建筑（或 null 离开） */
    private void setFocusedBaseIndoorMapInfo(IndoorMapInfo info) {
        boolean wasIndoor = focusedIndoorMap != null;
        focusedIndoorMap = info;
        MapViewListener listener = mapView.getMapViewListener();
        if (listener == null) {
            return;
        }
        if (info != null) {
            listener.onEnterIndoorMapMode(info);
        } else if (wasIndoor) {
            listener.onExitIndoorMapMode();
        }
    }
}
