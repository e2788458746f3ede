// Stand-in for the map engine's GL view. A plain view that keeps the map status, the overlays and
// the projection, so pages can show, move and zoom a map and put items on it; it draws nothing
// beyond a plain background. Taps hit its own objects, the overlays' items and result markers, and
// the places of the search server stand-in's data (searchserver.SearchData) as its base map.
package com.baidu.platform.comapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapGLSurfaceView extends View {
    public static final float MIN_LEVEL = 3.0f;
    public static final float MAX_LEVEL = 21.0f;

    private final MapController controller;
    private MapStatus mapStatus = new MapStatus();
    private final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
    private final List<GestureDetector.SimpleOnGestureListener> gestureListeners =
            new CopyOnWriteArrayList<GestureDetector.SimpleOnGestureListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GestureDetector gestureDetector;
    private MapViewListener mapViewListener;
    private boolean satellite;
    private boolean traffic;
    private boolean streetRoad;
    private boolean paused;
    private int renderMode;
    private List<OverlayLocationData> locationLayerData = new ArrayList<OverlayLocationData>();

    public MapGLSurfaceView(Context context) {
        this(context, null);
    }

    public MapGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xF5, 0xF3, 0xF0));
        controller = new MapController(this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                for (GestureDetector.SimpleOnGestureListener l : gestureListeners) {
                    l.onSingleTapConfirmed(e);
                }
                if (!tapOverlays((int) e.getX(), (int) e.getY()) && mapViewListener != null) {
                    mapViewListener.onClickedBackground((int) e.getX(), (int) e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                for (GestureDetector.SimpleOnGestureListener l : gestureListeners) {
                    l.onDoubleTap(e);
                }
                if (controller.isDoubleClickZoom()) {
                    MapStatus st = getMapStatus();
                    st.level = st.level + 1;
                    animateTo(st, 300);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                for (GestureDetector.SimpleOnGestureListener l : gestureListeners) {
                    l.onLongPress(e);
                }
                if (mapViewListener != null) {
                    mapViewListener.onLongPress(e);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                MapStatus st = getMapStatus();
                double scale = unitsPerPixel(st.level);
                st.centerPtX += dx * scale;
                st.centerPtY -= dy * scale;
                setMapStatus(st);
                return true;
            }
        });
    }

    // ---- status ----

    public MapController getController() {
        return controller;
    }

    /** 当前状态的副本，带上可见范围 */
    public MapStatus getMapStatus() {
        MapStatus st = new MapStatus(mapStatus);
        int w = Math.max(getWidth(), 1);
        int h = Math.max(getHeight(), 1);
        double s = unitsPerPixel(st.level);
        st.winRound.left = 0;
        st.winRound.top = 0;
        st.winRound.right = w;
        st.winRound.bottom = h;
        st.geoRound.left = (long) (st.centerPtX - w / 2.0 * s);
        st.geoRound.right = (long) (st.centerPtX + w / 2.0 * s);
        st.geoRound.top = (long) (st.centerPtY + h / 2.0 * s);
        st.geoRound.bottom = (long) (st.centerPtY - h / 2.0 * s);
        return st;
    }

    public void setMapStatus(MapStatus status) {
        if (status == null) {
            return;
        }
        MapStatus st = new MapStatus(status);
        st.level = clampLevel(st.level);
        mapStatus = st;
        controller.focusBuildingAtCentre();
        invalidate();
    }

    /**
     * 设置新状态；动画结束（duration 毫秒后）通知地图监听
     */
    public void animateTo(MapStatus status, int duration) {
        setMapStatus(status);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mapViewListener != null) {
                    mapViewListener.onMapAnimationFinish();
                }
            }
        }, Math.max(duration, 0));
    }

    public float getZoomLevel() {
        return mapStatus.level;
    }

    public void setZoomLevel(float level) {
        MapStatus st = getMapStatus();
        st.level = level;
        setMapStatus(st);
    }

    public void setZoomLevel(int level) {
        setZoomLevel((float) level);
    }

    public GeoPoint getMapCenter() {
        return new GeoPoint(mapStatus.centerPtY, mapStatus.centerPtX);
    }

    public int getZoomToBound(MapBound bound) {
        return (int) getZoomToBoundF(bound);
    }

    public float getZoomToBound(MapBound bound, int width, int height) {
        return zoomToBound(bound, width, height);
    }

    public float getZoomToBoundF(MapBound bound) {
        return zoomToBound(bound, getWidth(), getHeight());
    }

    /** 能把范围全部放进 width x height 像素里的最大级别 */
    static float zoomToBound(MapBound bound, int width, int height) {
        if (bound == null || width <= 0 || height <= 0) {
            return MIN_LEVEL;
        }
        double dx = Math.abs(bound.rightTopPt.getDoubleX() - bound.leftBottomPt.getDoubleX());
        double dy = Math.abs(bound.rightTopPt.getDoubleY() - bound.leftBottomPt.getDoubleY());
        double need = Math.max(dx / width, dy / height);
        if (need <= 0) {
            return MAX_LEVEL;
        }
        float level = (float) (18 - Math.log(need) / Math.log(2));
        return clampLevel(level);
    }

    static float clampLevel(float level) {
        return Math.max(MIN_LEVEL, Math.min(MAX_LEVEL, level));
    }

    /** 某级别下一个像素对应的墨卡托单位数；18 级为 1 */
    static double unitsPerPixel(float level) {
        return Math.pow(2, 18 - level);
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    // ---- layers ----

    public void setSatellite(boolean on) {
        satellite = on;
        invalidate();
    }

    public boolean isSatellite() {
        return satellite;
    }

    public void setTraffic(boolean on) {
        traffic = on;
        invalidate();
    }

    public boolean isTraffic() {
        return traffic;
    }

    public void setStreetRoad(boolean on) {
        streetRoad = on;
        invalidate();
    }

    public boolean isStreetRoad() {
        return streetRoad;
    }

    // ---- overlays ----

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public boolean addOverlay(Overlay overlay) {
        if (overlay == null || overlays.contains(overlay)) {
            return false;
        }
        overlay.attach(this);
        overlays.add(overlay);
        invalidate();
        return true;
    }

    public boolean removeOverlay(Overlay overlay) {
        boolean removed = overlays.remove(overlay);
        invalidate();
        return removed;
    }

    public void refresh(Overlay overlay) {
        invalidate();
    }

    /**
     * 引擎自带的图层：第一次取时建好并加入
     */
    public <T extends Overlay> T getOverlay(Class<T> cls) {
        for (Overlay o : overlays) {
            if (cls.isInstance(o)) {
                return cls.cast(o);
            }
        }
        try {
            T overlay = cls.newInstance();
            addOverlay(overlay);
            return overlay;
        } catch (Exception e) {
            return null;
        }
    }

    public PoiOverlay getPopupOverlay() {
        return getOverlay(PoiOverlay.class);
    }

    public void setDefaultLocationLayerData(List<OverlayLocationData> data) {
        locationLayerData = data == null ? new ArrayList<OverlayLocationData>() : new ArrayList<OverlayLocationData>(data);
    }

    public void clearDefaultLocationLayerData(Bundle bundle) {
        locationLayerData.clear();
    }

    List<OverlayLocationData> getDefaultLocationLayerData() {
        return locationLayerData;
    }

    /** Half the side of the square a tap on the location point falls in. */
    private static final int LOCATION_HIT = 24;
    /** Half the side of the square a tap on a result marker or a place of the base map falls in. */
    private static final int PLACE_HIT = 24;
    /** The compass's side and its top left corner until the app places it, in dp. */
    private static final int COMPASS_SIZE_DP = 48;
    private static final int COMPASS_DEFAULT_DP = 10;

    /**
     * A tap, as the engine reports it: its own objects and a base-map place to onClickedMapObj,
     * an item of an itemized overlay to that overlay, a result marker to onClickedPoiObj.
     */
    private boolean tapOverlays(int x, int y) {
        MapObj obj = tapMapObj(x, y);
        if (obj != null) {
            if (mapViewListener != null) {
                List<MapObj> objs = new ArrayList<MapObj>();
                objs.add(obj);
                mapViewListener.onClickedMapObj(objs);
            }
            return true;
        }
        GeoPoint pt = getProjection().fromPixels(x, y);
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay o = overlays.get(i);
            if (o instanceof ItemizedOverlay && ((ItemizedOverlay<?>) o).tapAt(x, y, pt, this)) {
                return true;
            }
            obj = o instanceof PoiOverlay ? ((PoiOverlay) o).markerAt(this, x, y, PLACE_HIT) : null;
            if (obj != null) {
                if (mapViewListener != null) {
                    mapViewListener.onClickedPoiObj(java.util.Collections.singletonList(obj));
                }
                return true;
            }
        }
        obj = placeAt(x, y);
        if (obj != null && mapViewListener != null) {
            mapViewListener.onClickedMapObj(java.util.Collections.singletonList(obj));
        }
        return obj != null;
    }

    /**
     * The place of the search data (searchserver.SearchData, what the base map shows) nearest the
     * tap at (x, y), within PLACE_HIT pixels of its point: type 3 with its uid, name and point.
     */
    private MapObj placeAt(int x, int y) {
        MapObj obj = null;
        int hit = PLACE_HIT;
        for (searchserver.SearchData.Place place : searchserver.SearchData.get().places) {
            com.baidu.platform.comapi.basestruct.Point p = getProjection().toPixels(new GeoPoint(place.y, place.x), null);
            int d = Math.max(Math.abs(x - p.getIntX()), Math.abs(y - p.getIntY()));
            if (d <= hit) {
                hit = d - 1;
                obj = new MapObj();
                obj.nType = 3;
                obj.strUid = place.uid;
                obj.strText = place.name;
                obj.geoPt = new com.baidu.platform.comapi.basestruct.Point(place.x, place.y);
            }
        }
        return obj;
    }

    /**
     * The engine's own objects under a tap: the compass (type 8), shown while the map is rotated
     * or tilted, where the app put it (CompassOverlay's "x", "y") or at its default place; else
     * the location point (type 7) that LocationOverlay's data gives.
     */
    private MapObj tapMapObj(int x, int y) {
        float density = getResources().getDisplayMetrics().density;
        int compassX = (int) (COMPASS_DEFAULT_DP * density);
        int compassY = compassX;
        org.json.JSONObject location = null;
        for (Overlay o : overlays) {
            String data = o instanceof InnerOverlay ? ((InnerOverlay) o).getData() : null;
            try {
                if (data != null && o instanceof CompassOverlay) {
                    org.json.JSONObject json = new org.json.JSONObject(data);
                    compassX = json.getInt("x");
                    compassY = json.getInt("y");
                } else if (data != null && o instanceof LocationOverlay) {
                    org.json.JSONArray items = new org.json.JSONObject(data).optJSONArray("data");
                    location = items != null && items.length() > 0 ? items.getJSONObject(0) : null;
                }
            } catch (org.json.JSONException e) {
                // data the engine does not read
            }
        }
        MapObj obj = new MapObj();
        obj.strText = "";
        int compassSize = (int) (COMPASS_SIZE_DP * density);
        if ((mapStatus.rotation != 0 || mapStatus.overlooking != 0)
                && x >= compassX && x <= compassX + compassSize
                && y >= compassY && y <= compassY + compassSize) {
            obj.nType = 8;
            return obj;
        }
        if (location != null) {
            double ptx = location.optDouble("ptx");
            double pty = location.optDouble("pty");
            com.baidu.platform.comapi.basestruct.Point p = getProjection().toPixels(new GeoPoint(pty, ptx), null);
            if (Math.abs(x - p.getIntX()) <= LOCATION_HIT && Math.abs(y - p.getIntY()) <= LOCATION_HIT) {
                obj.nType = 7;
                obj.geoPt = new com.baidu.platform.comapi.basestruct.Point(ptx, pty);
                return obj;
            }
        }
        return null;
    }

    // ---- listeners and lifecycle ----

    public void setMapViewListener(MapViewListener listener) {
        mapViewListener = listener;
    }

    public MapViewListener getMapViewListener() {
        return mapViewListener;
    }

    public void addSimpleOnGestureListener(GestureDetector.SimpleOnGestureListener listener) {
        if (listener != null && !gestureListeners.contains(listener)) {
            gestureListeners.add(listener);
        }
    }

    public void removeSimpleOnGestureListener(GestureDetector.SimpleOnGestureListener listener) {
        gestureListeners.remove(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }

    public void onForeground() {
        paused = false;
        invalidate();
    }

    public void onBackground() {
        paused = true;
    }

    public void onMapRenderModeChange(int mode) {
        renderMode = mode;
    }

    /** 把当前画面存成 PNG 文件 */
    public boolean saveScreenToLocal(String path) {
        int w = Math.max(getWidth(), 1);
        int h = Math.max(getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            bitmap.recycle();
        }
    }
}
