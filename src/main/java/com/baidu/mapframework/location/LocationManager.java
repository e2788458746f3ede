package com.baidu.mapframework.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.platform.comapi.util.LogUtil2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 定位：设备一侧交给 Android 的 LocationManager（GPS 与网络两路），把每次定位换成地图坐标，
 * 交给登记的监听
 */
public class LocationManager {
    private static final String TAG = "LocationManager";
    /** 地球半径（米），用于经纬度与墨卡托坐标的换算 */
    private static final double EARTH_RADIUS = 6378137.0;
    private static final long MIN_TIME_MS = 1000;

    private static final LocationManager INSTANCE = new LocationManager();

    private final CopyOnWriteArrayList<LocationChangeListener> listeners =
            new CopyOnWriteArrayList<LocationChangeListener>();
    private android.location.LocationManager systemManager;
    private LocData current = new LocData();
    private boolean valid;
    private boolean gpsEnabled = true;
    private boolean started;
    private boolean indoorMode;
    private String ugcInfo = "";

    private final LocationListener systemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onSystemLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public static LocationManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (systemManager == null && context != null) {
            systemManager = (android.location.LocationManager) context.getApplicationContext()
                    .getSystemService(Context.LOCATION_SERVICE);
        }
        start();
    }

    public synchronized void unInit() {
        stop();
        systemManager = null;
    }

    public void onResume() {
        start();
    }

    public void onPause() {
        stop();
    }

    public synchronized void enableGPS(boolean enable) {
        if (gpsEnabled == enable) {
            return;
        }
        gpsEnabled = enable;
        if (started) {
            stop();
            start();
        }
    }

    private synchronized void start() {
        if (started || systemManager == null) {
            return;
        }
        started = true;
        request(android.location.LocationManager.NETWORK_PROVIDER);
        if (gpsEnabled) {
            request(android.location.LocationManager.GPS_PROVIDER);
        }
    }

    private void request(String provider) {
        try {
            if (!systemManager.isProviderEnabled(provider)) {
                return;
            }
            systemManager.requestLocationUpdates(provider, MIN_TIME_MS, 0, systemListener, Looper.getMainLooper());
            Location last = systemManager.getLastKnownLocation(provider);
            if (last != null) {
                onSystemLocation(last);
            }
        } catch (SecurityException e) {
            LogUtil2.w(TAG, "no permission for " + provider);
        } catch (IllegalArgumentException e) {
            LogUtil2.w(TAG, "no provider " + provider);
        }
    }

    private synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        if (systemManager != null) {
            systemManager.removeUpdates(systemListener);
        }
    }

    /**
     * 设备给出一次定位：换算成墨卡托坐标记下，再交给各监听
     */
    void onSystemLocation(Location location) {
        if (location == null) {
            return;
        }
        LocData data = new LocData();
        data.longitude = lonToMercatorX(location.getLongitude());
        data.latitude = latToMercatorY(location.getLatitude());
        data.accuracy = location.hasAccuracy() ? location.getAccuracy() : 0f;
        data.direction = location.hasBearing() ? location.getBearing() : current.direction;
        data.speed = location.hasSpeed() ? location.getSpeed() : 0f;
        data.altitude = location.hasAltitude() ? location.getAltitude() : 0;
        data.time = location.getTime();
        data.provider = location.getProvider();
        Bundle extras = location.getExtras();
        if (extras != null) {
            data.floorId = extras.getString("floor");
            data.buildingId = extras.getString("building");
        }
        synchronized (this) {
            current = data;
            valid = true;
        }
        for (LocationChangeListener l : listeners) {
            l.onLocationChange(data.in(l.onGetCoordType()));
        }
    }

    public void addLocationChangeLister(LocationChangeListener listener) {
        if (listener != null) {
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

    public synchronized boolean isIndoorMode() {
        return indoorMode;
    }

    /** 当前定位在室内建筑里时进入室内模式 */
    public synchronized boolean tryStartIndoorMode() {
        indoorMode = valid && current.buildingId != null;
        return indoorMode;
    }

    public synchronized void stopIndoorMode() {
        indoorMode = false;
    }

    /** 请求当前位置的语义标签：没有定位服务端，沿用设备给的 */
    public void requestLocationTag() {
        LocData data = getCurLocation(null);
        if (data.poiTag == null && data.provider != null) {
            synchronized (this) {
                current.poiTag = data.provider;
            }
        }
    }

    public synchronized void setUgcInfo(String info) {
        ugcInfo = info == null ? "" : info;
    }

    public synchronized String getUgcInfo() {
        return ugcInfo;
    }

    static double lonToMercatorX(double lon) {
        return EARTH_RADIUS * Math.toRadians(lon);
    }

    static double latToMercatorY(double lat) {
        double clamped = Math.max(-85.05112878, Math.min(85.05112878, lat));
        return EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(clamped) / 2));
    }

    static double mercatorXToLon(double x) {
        return Math.toDegrees(x / EARTH_RADIUS);
    }

    static double mercatorYToLat(double y) {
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
        public double altitude;
        public long time;
        public String provider;
        public String floorId;
        public String buildingId;
        public String poiTag;

        LocData in(LocationChangeListener.CoordType coordType) {
            LocData d = new LocData();
            d.accuracy = accuracy;
            d.direction = direction;
            d.speed = speed;
            d.altitude = altitude;
            d.time = time;
            d.provider = provider;
            d.floorId = floorId;
            d.buildingId = buildingId;
            d.poiTag = poiTag;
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
                return "{}";
            }
            return root.toString();
        }
    }
}
