/*
 * Keeps one shared model that fetches binary recommendation data for the map's dynamic POI overlay
 * and draws it there. As a location listener, it checks each location change against a minimum
 * interval and a minimum distance held in GlobalConfig, and only then calls requestRecommandData.
 * An accepted response is cached in mDynamicMapData and drawn through updateMapLayer. Cloud
 * control results for the smartrecomm module turn location-driven updates on or off and change the
 * interval and distance. Callers control visibility through onResume, which redraws from the
 * cache, and onPause, which stops listening and may hide the layer.
 */
package com.baidu.mapframework.common.mapview;

import android.net.Uri;

import com.baidu.baidumaps.poi.util.DynamicMapDataHelper;
import com.baidu.mapframework.common.cloudcontrol.CloudControlManager;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.BinaryHttpResponseHandler;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.PoiDynamicMapOverlay;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.tools.AppTools;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommandModel implements LocationChangeListener, CloudControlListener {

    private static final String TAG = "RecommandModel";

    /**
     * 热力智能推荐-请求传参
     */
    public static final String SCHEME = "https";
    public static final String HOST = "ps.map.example";
    public static final String PATH = "/locadvert/";
    public static final String HTTP_QT_KEY = "qt";
    public static final String HTTP_QT_VALUE = "locadvertise";
    /**
     * Module key used to register and unregister the cloud control listener, and the only module
     * onCloudControlResult acts on.
     */
    private static final String SMART_RECOMMAND = "smartrecomm";

    /** 上次请求时的位置 */
    private Point mlocData = new Point();
    /**
     * Last accepted response. resetMapLayer redraws from it and hides the layer while it is null;
     * onCloudControlResult sets it to null when ad is 0.
     */
    private byte[] mDynamicMapData;

    /**
     * Time in milliseconds of the last request decision or finished attempt. It is 0 after a
     * failed attempt that still has retries left, so the next interval check passes.
     */
    private long mTime;

    private static final Long MIN_TO_MILLS = 60 * 1000L;
    private static final int RETRY_TIMES = 3;
    /**
     * Counts attempts since the last accepted response. requestRecommandData raises it before each
     * request, and onFailure compares it with RETRY_TIMES.
     */
    private int curRetryTime = 0;

    private static final int TIME_OUT = 10000;

    public static RecommandModel instance;

    /**
     * Creates the instance lazily on the first call. The listener methods below register the
     * static instance, so getInstance must have run before any of them.
     */
    public static RecommandModel getInstance() {
        if (instance == null) {
            instance = new RecommandModel();
        }
        return instance;
    }

    private RecommandModel() {

    }

    /**
     * Redraws the overlay from cached data first. It then listens for location only when
     * GlobalConfig has both the layer and location-driven updates turned on.
     */
    public void onResume() {
        resetMapLayer();
        if (isRecommandUpdateByLoc()) {
            addRecommandListener();
        }
    }

    /**
     * Location listening always stops here. The overlay is hidden unless
     * setShouldHideOverlay(false) was called.
     */
    public void onPause() {
        removeRecommandListener();
        if (shouldHideOverlay) {
            hideLayer();
        }
    }

    private void hideLayer() {
        if (poiDynamicMapOverlay != null) {
            poiDynamicMapOverlay.SetOverlayShow(false);
            poiDynamicMapOverlay.UpdateOverlay();
        }
    }

    /**
     * 当前是否需要根据位置变化而自动更新
     * */
    public boolean isRecommandUpdateByLoc() {
        GlobalConfig config = GlobalConfig.getInstance();
        return config.isRecommandLayerOn() && config.isRecommandLocUpdate();
    }

    public void addRecommandListener() {
        LocationManager.getInstance().addLocationChangeLister(instance);
    }

    public void removeRecommandListener() {
        LocationManager.getInstance().removeLocationChangeLister(instance);
    }

    public void regRecommandCloudListener() {
        CloudControlManager.getInstance().registerListener(SMART_RECOMMAND, instance);
    }

    public void unRegRecommandCloudListener() {
        CloudControlManager.getInstance().unregisterListener(SMART_RECOMMAND, instance);
    }

    @Override
    public void onLocationChange(LocationManager.LocData locData) {
        if (shouldRequestRecommandData(locData)) {

            requestRecommandData(locData.longitude, locData.latitude);
        }
    }

    @Override
    public CoordType onGetCoordType() {
        return CoordType.CoordType_BD09;
    }

    public Point getLastLocData() {
        return mlocData;
    }

    /**
     * 判断当前位置返回数据是否需要更新热力智能推荐图层
     * */
    public boolean shouldRequestRecommandData(LocationManager.LocData locData) {
        // Both conditions must hold: more than the configured interval since mTime, and more than
        // the configured distance from the last recorded position. For example, with an interval
        // of 300000 ms, a request at 0, now at 400000, and a distance of 600 against a limit of
        // 500, it returns true. mTime is set here, before any response arrives, so later location
        // changes within the interval start no new request.
        long curTime = System.currentTimeMillis();

        if (curTime - mTime > GlobalConfig.getInstance().getRecommandUpdateTime()) {
            int distance =
                (int) AppTools.getDistanceByMc(new Point(locData.longitude, locData.latitude),
                    mlocData);

            if (distance > GlobalConfig.getInstance().getRecommandUpdateDistance()) {
                mTime = curTime;
                return true;
            }
        }
        return false;
    }

    /**
     * The response callbacks capture x and y, so the position recorded afterwards is the one that
     * was requested.
     */
    public void requestRecommandData(final double x, final double y) {
        curRetryTime++;

        AsyncHttpClient mAsyncClient = new AsyncHttpClient();
        String url = buildUrl(x, y);

        mAsyncClient.setTimeout(TIME_OUT);
        mAsyncClient.get(url, new BinaryHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // Responses of 32 bytes or fewer are ignored. Time, position and retry count stay
                // as shouldRequestRecommandData and this request left them.
                if (response.length > 32) {
                    updateDynamicData(response);

                    mTime = System.currentTimeMillis();
                    mlocData.setDoubleX(x);
                    mlocData.setDoubleY(y);
                    curRetryTime = 0;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable
                error) {
                // With retries left, time and position are cleared, so the next interval check
                // passes and distance is measured from (0,0). After the third attempt, the
                // requested point and current time are recorded as on success, so the next try
                // waits for the normal interval and distance.
                if (curRetryTime < RETRY_TIMES) {
                    mTime = 0;
                    mlocData.setDoubleX(0);
                    mlocData.setDoubleY(0);
                } else {
                    mTime = System.currentTimeMillis();
                    mlocData.setDoubleX(x);
                    mlocData.setDoubleY(y);
                }
            }
        });
    }

    /**
     * Passes the data to DynamicMapDataHelper, keeps it for resetMapLayer, and draws it at once.
     */
    public void updateDynamicData(byte[] data) {
        DynamicMapDataHelper.updateData(data);
        this.mDynamicMapData = data;
        updateMapLayer(data);
    }

    /**
     * Last overlay fetched by updateMapLayer or resetMapLayer. hideLayer works through it, so
     * hiding does nothing until one of those methods has found an overlay.
     */
    PoiDynamicMapOverlay poiDynamicMapOverlay;

    /**
     * Looks up the overlay on the current map view each time and centres it on the current map
     * status. Unlike resetMapLayer, it always turns ad display on.
     */
    public void updateMapLayer(byte[] extData) {
        poiDynamicMapOverlay =
            MapViewFactory.getInstance().getMapView()
                .getOverlay(PoiDynamicMapOverlay.class);
        if (poiDynamicMapOverlay != null) {
            poiDynamicMapOverlay.setExtData(extData);
            poiDynamicMapOverlay.setScene(1);
            MapStatus st = MapInfoProvider.getMapInfo().getMapStatus();
            poiDynamicMapOverlay.setLevel(st.level);

            poiDynamicMapOverlay.setX(st.centerPtX);
            poiDynamicMapOverlay.setY(st.centerPtY);

            poiDynamicMapOverlay.setShowAd(true);
            poiDynamicMapOverlay.setPoiUid("");
            poiDynamicMapOverlay.SetOverlayShow(true);
            poiDynamicMapOverlay.UpdateOverlay();
        }
    }

    public void resetMapLayer() {
        poiDynamicMapOverlay =
            MapViewFactory.getInstance().getMapView()
                .getOverlay(PoiDynamicMapOverlay.class);
        if (mDynamicMapData != null) {
            if (poiDynamicMapOverlay != null) {
                poiDynamicMapOverlay.setExtData(mDynamicMapData);
                poiDynamicMapOverlay.setScene(1);
                MapStatus st = MapInfoProvider.getMapInfo().getMapStatus();
                poiDynamicMapOverlay.setLevel(st.level);

                poiDynamicMapOverlay.setX(st.centerPtX);
                poiDynamicMapOverlay.setY(st.centerPtY);
                poiDynamicMapOverlay.setPoiUid("");
                // Ad display follows whether the layer is switched on in GlobalConfig.
                poiDynamicMapOverlay.setShowAd(GlobalConfig.getInstance().isRecommandLayerOn());
                poiDynamicMapOverlay.SetOverlayShow(true);
                poiDynamicMapOverlay.UpdateOverlay();
            }
        } else {
            hideLayer();
        }
    }

    @Override
    public void onCloudControlResult(String module, JSONObject result) {
        // Results for other modules are ignored. A null result returns before anything changes.
        if (SMART_RECOMMAND.equals(module)) {
            if (result == null) {
                return;
            }
            CloudControlManager.getInstance().notifyResult(module, result);
            GlobalConfig globalConfig = GlobalConfig.getInstance();

            try {
                String value = result.getString("ad");
                // "0" turns location-driven updates off, stops listening, drops the cache and
                // hides the layer. "1" starts listening and turns updates on. Any other value
                // leaves both unchanged.
                if ("0".equals(value)) {
                    globalConfig.setRecommandLocUpdate(false);
                    removeRecommandListener();

                    mDynamicMapData = null;
                    hideLayer();
                } else if ("1".equals(value)) {
                    addRecommandListener();
                    globalConfig.setRecommandLocUpdate(true);
                }
                // getString throws when a key is missing, so a missing min also skips dis; the
                // catch blocks only log. The min value is in minutes and may be fractional: 2.5
                // gives 150000 ms. A value of zero or less keeps the old interval.
                value = result.getString("min");
                double min = Double.parseDouble(value);
                if (min > 0) {
                    globalConfig.setRecommandUpdateTime((long) (MIN_TO_MILLS * min));
                }

                value = result.getString("dis");
                // dis must be an integer string. A value such as 1.5 throws NumberFormatException,
                // which the second catch logs.
                int dis = Integer.parseInt(value);
                if (dis > 0) {
                    globalConfig.setRecommandUpdateDistance(dis);
                }
            } catch (JSONException e) {
                LogUtil2.e(TAG, e.getMessage(), e);
            } catch (Exception e) {
                LogUtil2.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Defaults to true, so onPause hides the overlay unless a caller opts out.
     */
    private boolean shouldHideOverlay = true;

    /**
     * 在需要显示的时候，不需要隐藏overlay
     * */
    public void setShouldHideOverlay(boolean shouldHideOverlay) {
        this.shouldHideOverlay = shouldHideOverlay;
    }

    /**
     * Coordinates are truncated to integers: 12956000.7 becomes 12956000. The phone info string is
     * appended to the built URI as raw text, and the result is parsed and rebuilt into one URI
     * string.
     */
    private String buildUrl(double currentCoordX, double currentCoordY) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(SCHEME);
        builder.encodedAuthority(HOST);
        builder.encodedPath(PATH);
        builder.appendQueryParameter(HTTP_QT_KEY, HTTP_QT_VALUE);
        builder.appendQueryParameter("x", "" + (int) currentCoordX);
        builder.appendQueryParameter("y", "" + (int) currentCoordY);

        String uri = builder.build().toString();
        uri = uri + SysOSAPIv2.getInstance().getPhoneInfoUrl();
        uri = Uri.parse(uri).buildUpon().build().toString();
        return uri;
    }
}
