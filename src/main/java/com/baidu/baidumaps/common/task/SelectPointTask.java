/*
 * Full-screen task that lets the user pick a point by moving the map under a fixed pin and returns
 * that point to the caller. The shared map view comes from MapViewFactory and is wrapped in
 * SelectPointMapLayout. Touch, gesture and map-animation callbacks share the isDragging,
 * autoReturn and doubleTapped flags to lift the pin during a drag and drop it when movement ends.
 * Each drop calls requestAddress, which reverse-geocodes the map centre; the answer arrives in
 * update and fills the title, description and region fields. The confirm button packs the centre,
 * region and any indoor ids into the result intent and finishes.
 */
package com.baidu.baidumaps.common.task;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.mapview.NonStreetRoadMapView;
import com.baidu.baidumaps.common.crash.CrashReporter;
import com.baidu.baidumaps.mylocation.event.LocationUpdateEvent;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.common.beans.map.MapAnimationFinishEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.provider.search.controller.ReverseGeocodeSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.ResultKey;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.TitleBar;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.IndoorMapInfo;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class SelectPointTask extends BaseTask implements TitleBar.TitleBarClickListener, Observer {

    // 地址标题
    private TextView addrTitleView;
    // 地址描述
    private TextView addrDescView;
    // 定位图标
    private View locationIcon;
    private Animation iconUpAnimation;
    private Animation iconDownAnimation;
    // 确定按钮
    private View confirmButton;

    /**
     * Region fields hold the last successful reverse-geocode result from update and are copied
     * into the result intent; cityId is overwritten from the map controller when confirming.
     */
    private int cityId;
    private String province;
    private String cityName;
    private String district;

    private final static String TAG = SelectPointTask.class.getName();

    FrameLayout mapViewContainer = null;
    LinearLayout flowView = null;
    MapGLSurfaceView mapView = null;
    MapController mapController = null;
    TitleBar titleBar = null;

    private SelectPointMapLayout mapLayout;

    /**
     * isDragging runs from the first scroll past the threshold until the pin drops. autoReturn is
     * cleared by that scroll and set again by onMapAnimationFinish. doubleTapped makes the next
     * animation finish request the address.
     */
    private boolean isDragging = false;
    private boolean autoReturn = true;
    private boolean doubleTapped = false;

    private ActivityHandler handler = new ActivityHandler(this);


    /**
     * Handles no messages and keeps only a weak reference. It exists to post delayed runnables,
     * all of which onDestroy removes.
     */
    static class ActivityHandler extends Handler {
        WeakReference<SelectPointTask> activityRef;

        public ActivityHandler(SelectPointTask activity) {
            super();
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
        }
    }

    private GestureDetector.SimpleOnGestureListener gestureListener
            = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Returning false leaves the zoom to the map; the flag makes the following animation
            // finish fetch the address of the new centre.
            doubleTapped = true;
            return false;
        }


        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!isDragging) {
                // A move counts as a drag only when it exceeds 3 pixels on either axis: distanceX
                // 2 with distanceY 4 starts one, while 2 and 3 do not, so small jitters leave the
                // pin down.
                if (Math.abs(distanceX) > 3 || Math.abs(distanceY) > 3) {
                    autoReturn = false;
                    locationIcon.startAnimation(iconUpAnimation);
                    isDragging = true;
                }
            }
            return true;
        }


    };

    private MapListener mapViewListener = new MapListener();

    /**
     * The tap, popup and marker handlers are empty and taps report as consumed, so touching the
     * map while picking opens no other map content.
     */
    private class MapListener extends NonStreetRoadMapView {

        @Override
        public void onClickedBackground(int x, int y) {

        }

        @Override
        public boolean onTap(int targetRes) {
            return true;
        }

        @Override
        public boolean onTap(GeoPoint point, MapGLSurfaceView mapView) {
            return true;
        }

        @Override
        public void onClickedPopup(int targetRes) {

        }

        @Override
        protected void onPoiMarkerClick(MapObj mapObj) {

        }

        @Override
        protected void onFavouritePoiClick(MapObj mapObj) {

        }

        @Override
        protected void onLocationPointClick(MapObj mapObj) {

        }

        @Override
        protected void openPoiDetailAt(GeoPoint geoPt) {

        }

        /**
         * In the drag case this drops the pin, sets autoReturn back to true and fetches the
         * address; otherwise a pending double tap is cleared and fetches it once.
         */
        @Override
        public void onMapAnimationFinish() {
            EventBus.getDefault().post(new MapAnimationFinishEvent());

            if (isDragging) {
                locationIcon.startAnimation(iconDownAnimation);
                isDragging = false;
                autoReturn = true;
                requestAddress();
            } else if (doubleTapped) {
                doubleTapped = false;
                requestAddress();
            }
        }
    }

    private void returnSelectedPoint() {
        Intent result = new Intent();
        // GeoPoint takes y then x here; its longitude goes into ptx and its latitude into pty.
        GeoPoint point = new GeoPoint(mapController.getMapStatus().centerPtY, mapController.getMapStatus().centerPtX);
        result.putExtra("ptx", point.getLongitude());
        result.putExtra("pty", point.getLatitude());
        cityId = mapController.getVMPMapCityCode();
        result.putExtra("city_id", cityId);
        result.putExtra("province", province);
        result.putExtra("district", district);
        result.putExtra("cityName", cityName);

        // Indoor floor and building ids are added only when the centre lies in the focused indoor
        // building, and each one only if it is non-empty.
        if (mapController.isInFocusIndoorBuilding(point)) {
            IndoorMapInfo indoorMapInfo = mapController.getFocusedBaseIndoorMapInfo();
            if (indoorMapInfo != null && !TextUtils.isEmpty(indoorMapInfo.getFloorId())) {
                result.putExtra("indoor_floor", indoorMapInfo.getFloorId());
            }
            if (indoorMapInfo != null && !TextUtils.isEmpty(indoorMapInfo.getBuildingId())) {
                result.putExtra("indoor_building_id", indoorMapInfo.getBuildingId());
            }
        }

        // The address is returned only when the title is visible, non-empty and not the
        // in-progress text set by requestAddress; the no-network default text does pass this
        // check.
        if (addrTitleView.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(addrTitleView.getText()
                .toString())
                && !"定位中...".equals(addrTitleView.getText()
                .toString())) {
            result.putExtra("address", addrTitleView.getText()
                    .toString());
        }
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    public void onShowDefaultContent(Intent intent) {
        super.onShowDefaultContent(intent);
        // Views, the map controller and the touch listeners must exist before loadDefLocation,
        // because requestAddress reads mapController and the address views.
        initViews();
        de.greenrobot.event.EventBus.getDefault().register(this);
        // A null intent finishes the task after EventBus registration has already happened.
        if(intent == null){
            goBack();
            return;
        }
        loadDefLocation(intent.getStringExtra("defLocation"));
    }

    /**
     * 使用传入的默认地址，设置中心点初始值
     * @param defLocationData
     */
    private void loadDefLocation(String defLocationData){
        // defLocation is a JSON object with numeric x and y in the same units as
        // MapStatus.centerPtX/Y. For example, x 1000.0 and y 2000.0 jump the map centre there with
        // duration 0 and schedule the address request.
        if(!TextUtils.isEmpty(defLocationData)){
            try{
                JSONObject data = new JSONObject(defLocationData);
                double x = data.getDouble("x");
                double y = data.getDouble("y");
                if (mapView == null) {
                    mapView = MapViewFactory.getInstance()
                            .getMapView();
                }

                MapStatus st = MapInfoProvider.getMapInfo().getMapStatus();
                st.centerPtX = x;
                st.centerPtY = y;
                mapView.animateTo(st, 0);
                // requestAddress reads the centre back from mapController, so it runs 300 ms after
                // the jump rather than immediately.
                handler.postDelayed(
                        new Runnable() {
                            public void run() {
                                requestAddress();
                            }
                        },
                        300);
            }catch (Exception e){
                CrashReporter.logException(e);
                LogUtil2.logError(TAG, "handleMessage exception", e);
                requestAddress();
            }
        }else{
            requestAddress();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onResume repeats this mode-0 call whenever the shared map view has a parent other than
        // mapViewContainer.
        MapViewFactory.getInstance()
                .relayoutMapView(mapViewContainer, 0);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MapViewFactory.getInstance()
                .relayoutMapView(mapViewContainer, 1);
    }

    @Override
    protected void onDestroy() {
        // Pending delayed address requests and fade-outs are dropped so they don't run after
        // destruction, and the gesture and touch listeners are removed from the shared map view.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (mapView != null) {
            mapView.removeSimpleOnGestureListener(gestureListener);
            mapView.setOnTouchListener(null);
        }
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Paired with the registration in onResume, so update receives search results only while
        // this task is resumed.
        SearchResolver.getInstance().unRegSearchModel(this);
        if (mapView != null) {
            mapView.onPause();
            mapView.onBackground();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SearchResolver.getInstance().regSearchModel(this);
        if (mapView != null) {
            mapView.onResume();
            mapView.onForeground();


            // On every resume, the flow overlay starts fading out after 100 ms and is set to GONE
            // when the animation ends.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation animation = AnimationUtils.loadAnimation(SelectPointTask.this, R.anim.map_flowlayer_fade_out);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            flowView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    flowView.startAnimation(animation);
                }
            }, 100);
            ViewGroup vg = (ViewGroup) mapView.getParent();
            // The shared map view is moved back only if it has no parent or sits in another one.
            if (vg == null || !vg.equals(mapViewContainer)) {
                MapViewFactory.getInstance()
                        .relayoutMapView(mapViewContainer, 0);
            }
        }
    }

    private void initViews() {
        setContentView(R.layout.activity_map_select_point);
        addrTitleView = (TextView) findViewById(R.id.tv_add_title);
        addrDescView = (TextView) findViewById(R.id.tv_add_desc);
        locationIcon = findViewById(R.id.icon_location);
        // Lift and drop each move the pin 40 pixels vertically over 300 ms and keep their end
        // position, so the pin stays raised until the down animation runs.
        iconUpAnimation = new TranslateAnimation(0, 0, 0, -40);
        iconUpAnimation.setDuration(300);
        iconUpAnimation.setFillAfter(true);
        iconDownAnimation = new TranslateAnimation(0, 0, -40, 0);
        iconDownAnimation.setFillAfter(true);
        iconDownAnimation.setDuration(300);

        // 确定按钮
        confirmButton = findViewById(R.id.btn_comfirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                returnSelectedPoint();
            }
        });
        flowView = (LinearLayout) findViewById(R.id.flowview);

        // Container and map view are looked up only when still unset, so an earlier assignment is
        // kept.
        if (mapViewContainer == null) {
            mapViewContainer = (FrameLayout) findViewById(R.id.mapview);
        }
        if (mapView == null) {
            mapView = MapViewFactory.getInstance()
                    .getMapView();
        }
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setRightVisibility(false);
        titleBar.setTitle("地图选点");
        titleBar.setTitleBarClickListener(this);

        // The listener goes to the layout from the XML; rebuildMapLayout later swaps in a new
        // instance that starts without it.
        mapLayout = (SelectPointMapLayout) findViewById(R.id.select_point_maplayout);
        mapLayout.setMapViewListener(mapViewListener);

        mapController = mapView.getController();
        // 3D gestures follow the global setting, while map clicks and double-tap zoom are switched
        // on and long clicks off.
        boolean is3DSet = GlobalConfig.getInstance().isOpen3D();
        mapController.set3DGestureEnable(is3DSet);
        mapController.setMapClickEnable(true);
        mapController.setDoubleClickZoom(true);
        mapView.setLongClickable(false);

        // Fallback for a drag whose animation-finish callback has not come. If the drag is still
        // active, it drops the pin and requests the address. Unlike onMapAnimationFinish, it
        // leaves autoReturn false.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (isDragging) {
                    locationIcon.startAnimation(iconDownAnimation);
                    isDragging = false;
                    requestAddress();
                }
            }
        };

        mapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

                    // Every finger lift cancels a pending fallback first, so only the latest lift
                    // can fire it.
                    view.removeCallbacks(runnable);
                    // With autoReturn still true the pin drops at once; after a scroll has cleared
                    // it, the drop waits for the map animation or the fallback.
                    if (isDragging && autoReturn) {
                        locationIcon.startAnimation(iconDownAnimation);
                        isDragging = false;
                        requestAddress();
                    }
                    if (isDragging && !autoReturn) {
                        // 延迟兜底：500ms 后仍处于拖动状态时，收回定位图标并请求地址
                        view.postDelayed(runnable,500);
                    }
                }
                // Returning false leaves the touch for the map view and its gesture listener to
                // handle.
                return false;
            }
        });
        mapView.addSimpleOnGestureListener(gestureListener);
    }

    private void requestAddress() {
        // Without a network the default address text is shown and no search starts, so update gets
        // no result for this request.
        if (!NetworkUtil.isNetworkAvailable(SelectPointTask.this)) {
            addrTitleView.setText(getString(R.string.shop_addr_default_text));
            addrDescView.setVisibility(View.GONE);
        } else {
            addrTitleView.setText("定位中...");
            addrDescView.setVisibility(View.GONE);
            Bundle extraData = new Bundle();
            extraData.putInt("bt", 2);
            // Point takes x then y, unlike the GeoPoint built in returnSelectedPoint.
            Point point = new Point(mapController.getMapStatus().centerPtX,mapController.getMapStatus().centerPtY);
            SearchManager.getInstance().reverseGeocodeSearch(new ReverseGeocodeSearchWrapper(point,extraData));
        }
    }

    /**
     * 系统回调，切换方向时 rebuild map layout
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        rebuildMapLayout();
    }

    private void rebuildMapLayout() {
        // Puts a new layout at the old one's child index with full size. The new instance gets
        // setActivity but no map view listener; onEventMainThread sets one when it finds none.
        if (mapLayout != null) {
            FrameLayout parent = (FrameLayout) mapLayout.getParent();
            int index = parent.indexOfChild(mapLayout);
            parent.removeView(mapLayout);
            mapLayout = new SelectPointMapLayout(SelectPointTask.this);
            mapLayout.setActivity(SelectPointTask.this);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            parent.addView(mapLayout, index, lp);
        }
    }

    @Override
    public void onLeftBtnClick(View arg0) {
        goBack();
    }

    @Override
    public void onRightBtnClick(View arg0) {

    }

    /**
     * 点击back键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed; every other key returns false.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            result = true;
        }
        return result;
    }

    @Override
    public boolean goBack() {
        finish();
        return true;
    }


    @Override
    public void update(Observable observable, Object data) {
        // The progress dialog is dismissed on every notification, including ones ignored below.
        MProgressDialog.dismiss();

        // Results that arrive during a drag are dropped because the centre has moved on; the
        // coming pin drop requests a fresh address.
        if (isDragging) {
            return;
        }

        // data must be a non-null Integer result key for the cast and unboxing to succeed.
        int err = (Integer) data;
        if (observable instanceof SearchModel) {
            switch (err) {
                case ResultKey.ReGeocoding:
                    AddrResult info = (AddrResult) SearchResolver.getInstance().querySearchResult(ResultKey.ReGeocoding,SearchResolver.RESULT_TYPE_OBJ);
                    // An empty address shows the default text and hides the description, while an
                    // empty nearby hides only the description. The region fields are saved in both
                    // cases, so addressDetail must be present.
                    if (info != null) {
                        addrDescView.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(info.address)) {
                            addrTitleView.setText(getString(R.string.shop_addr_default_text));
                            addrDescView.setText("");
                            addrDescView.setVisibility(View.GONE);
                        } else {
                            addrTitleView.setText(info.address);
                            if (TextUtils.isEmpty(info.nearby)) {
                                addrDescView.setText("");
                                addrDescView.setVisibility(View.GONE);
                            } else {
                                addrDescView.setText(info.nearby);
                            }
                        }
                        Intent result = new Intent();
                        cityId = info.addressDetail.cityCode;
                        province = info.addressDetail.province;
                        cityName = info.addressDetail.cityName;
                        district = info.addressDetail.district;
                    } else {
                        // A null result leaves the previous title and region fields in place.
                        MToast.show(MapSdk.getAppContext(),
                                getString(R.string.shop_select_point_failed_msg));
                    }
                    break;
                // A search error resets the texts but keeps the region fields from the last good
                // result.
                case ResultKey.Error:
                    addrDescView.setText("");
                    addrDescView.setVisibility(View.GONE);
                    addrTitleView.setText(getString(R.string.shop_addr_default_text));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A location update reattaches the map listener if a rebuilt layout has none, and marks the
     * next map animation finish to request the address.
     */
    private void onEventMainThread(LocationUpdateEvent e) {
        if (null == mapLayout.getMapViewListener()) {
            mapLayout.setMapViewListener(mapViewListener);
        }
        doubleTapped = true;
    }
}
