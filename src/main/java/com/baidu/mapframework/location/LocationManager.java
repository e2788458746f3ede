/*
 * Keeps one shared location source. A LocationClient asked for bd09ll fixes every SCAN_SPAN ms
 * feeds clientListener, which hands each fix to onClientLocation. There the degrees are projected
 * to spherical Mercator x/y and stored as the current fix under the instance lock. Each registered
 * listener then gets its own copy in the coordinate type it asks for. The lifecycle calls
 * onResume, onPause, enableGPS and the indoor calls act on the client only between init and
 * unInit.
 */
package com.baidu.mapframework.location;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 定位：由定位客户端（设备一侧交给 Android 的 LocationManager）取得百度经纬度，换成地图的墨卡托
 * 坐标记下，再交给登记的监听
 */
public class LocationManager {
    /** 地球半径（米），用于经纬度与墨卡托坐标的换算 */
    private static final double EARTH_RADIUS = 6378137.0;
    /** 持续定位的间隔（毫秒） */
    private static final int SCAN_SPAN = 1000;

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final LocationManager INSTANCE = new LocationManager();

    /**
     * Copy-on-write, so onClientLocation can iterate without the lock while listeners are added or
     * removed.
     */
    private final CopyOnWriteArrayList<LocationChangeListener> listeners =
            new CopyOnWriteArrayList<LocationChangeListener>();
    private LocationClient client;
    private LocData current = new LocData();
    /**
     * False until the first fix arrives, and unInit does not reset it.
     */
    private boolean valid;
    private boolean gpsEnabled = true;
    private boolean indoorMode;
    private String ugcInfo = "";

    private final BDLocationListener clientListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            onClientLocation(location);
        }
    };

    public static LocationManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        // The client is built only once; later calls only start it again. With a null context and
        // no client, the call does nothing.
        if (client == null && context != null) {
            client = new LocationClient(context.getApplicationContext());
            client.setLocOption(option());
            client.registerLocationListener(clientListener);
        }
        if (client != null) {
            client.start();
        }
    }

    private LocationClientOption option() {
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setScanSpan(SCAN_SPAN);
        option.setOpenGps(gpsEnabled);
        return option;
    }

    /**
     * The listener is unregistered and the client dropped, so a later init builds a new client
     * with the current GPS setting.
     */
    public synchronized void unInit() {
        if (client != null) {
            client.stop();
            client.unRegisterLocationListener(clientListener);
            client = null;
        }
    }

    public synchronized void onResume() {
        if (client != null) {
            client.start();
        }
    }

    public synchronized void onPause() {
        if (client != null) {
            client.stop();
        }
    }

    public synchronized void enableGPS(boolean enable) {
        if (gpsEnabled == enable) {
            return;
        }
        gpsEnabled = enable;
        if (client != null) {
            // The client is stopped so the new option can be applied. It is restarted only if it
            // was running before, so a paused client stays paused.
            boolean running = client.isStarted();
            client.stop();
            client.setLocOption(option());
            if (running) {
                client.start();
            }
        }
    }

    /**
     * 定位客户端给出一次定位（百度经纬度）：换算成墨卡托坐标记下，再交给各监听
     */
    void onClientLocation(BDLocation location) {
        if (location == null) {
            return;
        }
        LocData data = new LocData();
        data.longitude = lonToMercatorX(location.getLongitude());
        data.latitude = latToMercatorY(location.getLatitude());
        data.accuracy = location.getRadius();
        data.speed = location.getSpeed();
        // The fix carries no direction here, so the last stored direction is kept.
        data.direction = current.direction;
        // Empty strings become null, so isIndoorMode can test buildingId against null.
        data.floorId = TextUtils.isEmpty(location.getFloor()) ? null : location.getFloor();
        data.buildingId = TextUtils.isEmpty(location.getBuildingID()) ? null : location.getBuildingID();
        data.time = System.currentTimeMillis();
        // Only the swap is locked; the listeners are called outside the lock.
        synchronized (this) {
            current = data;
            valid = true;
        }
        for (LocationChangeListener l : listeners) {
            // Each listener gets a fresh copy from in(), so changes one listener makes to its
            // LocData do not reach the others.
            l.onLocationChange(data.in(l.onGetCoordType()));
        }
    }

    public void addLocationChangeLister(LocationChangeListener listener) {
        if (listener != null) {
            // Null and repeated registrations are ignored.
            listeners.addIfAbsent(listener);
        }
    }

    public void removeLocationChangeLister(LocationChangeListener listener) {
        listeners.remove(listener);
    }

    public synchronized boolean isLocationValid() {
        return valid;
    }

    /**
     * 当前位置（副本）；还没有定位时各值为 0
     */
    public synchronized LocData getCurLocation(LocationChangeListener.CoordType coordType) {
        return current.in(coordType);
    }

    /** 请了室内定位，且当前定位在室内建筑里 */
    public synchronized boolean isIndoorMode() {
        return indoorMode && valid && current.buildingId != null;
    }

    /** 进入室内图：请定位服务做室内定位，它的室内定位随定位客户端到来 */
    public synchronized boolean tryStartIndoorMode() {
        if (client != null) {
            client.startIndoorMode();
        }
        indoorMode = true;
        // Returns true at once only if the stored fix already names a building; otherwise it turns
        // true once such a fix arrives.
        return isIndoorMode();
    }

    public synchronized void stopIndoorMode() {
        if (indoorMode && client != null) {
            client.stopIndoorMode();
        }
        indoorMode = false;
    }

    /** 重新开始定位，马上得到一次定位（位置标签随定位到来） */
    public synchronized void requestLocationTag() {
        if (client != null) {
            client.stop();
            client.start();
        }
    }

    public synchronized void setUgcInfo(String info) {
        ugcInfo = info == null ? "" : info;
    }

    public synchronized String getUgcInfo() {
        return ugcInfo;
    }

    public static double lonToMercatorX(double lon) {
        // Example: longitude 180 gives 6378137 × π ≈ 20037508.34 m.
        return EARTH_RADIUS * Math.toRadians(lon);
    }

    public static double latToMercatorY(double lat) {
        // Latitude is clamped to ±85.05112878°, where y spans the same range as x, so tan never
        // reaches the pole's infinity. Latitude 90 therefore also gives about 20037508.34.
        double clamped = Math.max(-85.05112878, Math.min(85.05112878, lat));
        return EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(clamped) / 2));
    }

    public static double mercatorXToLon(double x) {
        return Math.toDegrees(x / EARTH_RADIUS);
    }

    public static double mercatorYToLat(double y) {
        // Inverse of latToMercatorY: y = 0 gives 2·atan(1) − π/2 = 0°.
        return Math.toDegrees(2 * Math.atan(Math.exp(y / EARTH_RADIUS)) - Math.PI / 2);
    }

    /**
     * 一次定位：longitude/latitude 默认为墨卡托 x/y，要经纬度时为度
     */
    public static class LocData {
        public double longitude;
        public double latitude;
        public float accuracy;
        public float direction;
        public float speed;
        public long time;
        public String floorId;
        public String buildingId;
        public String poiTag;

        LocData in(LocationChangeListener.CoordType coordType) {
            LocData d = new LocData();
            d.accuracy = accuracy;
            d.direction = direction;
            d.speed = speed;
            d.time = time;
            d.floorId = floorId;
            d.buildingId = buildingId;
            d.poiTag = poiTag;
            // Only BD09LL converts back to degrees; any other value, null included, keeps the
            // Mercator x/y.
            if (coordType == LocationChangeListener.CoordType.CoordType_BD09LL) {
                d.longitude = mercatorXToLon(longitude);
                d.latitude = mercatorYToLat(latitude);
            } else {
                d.longitude = longitude;
                d.latitude = latitude;
            }
            return d;
        }

        /**
         * 定位图层的数据：位置、精度圈半径、方向；compass 为真时画指南针样式
         */
        public String toLocationOverlayJsonString(boolean compass) {
            // The coordinates are written as stored, without conversion. type is 1 for compass and
            // 0 otherwise.
            JSONObject root = new JSONObject();
            try {
                JSONObject item = new JSONObject();
                item.put("ptx", longitude);
                item.put("pty", latitude);
                item.put("radius", accuracy);
                item.put("direction", direction);
                item.put("iconarrownor", compass ? "compass" : "direction");
                JSONArray arr = new JSONArray();
                arr.put(item);
                root.put("type", compass ? 1 : 0);
                root.put("data", arr);
            } catch (JSONException e) {
                // JSONObject.put throws for NaN or infinite numbers, and this branch then returns
                // an empty object.
                return "{}";
            }
            return root.toString();
        }
    }
}
