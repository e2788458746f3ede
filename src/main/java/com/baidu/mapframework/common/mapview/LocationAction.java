/*
 * Runs the my-location button on a map page by moving a shared position mode in MapViewConfig
 * through NORMAL, FOLLOWING and COMPASS, with LOCATING while it waits for a fix. Taps arrive
 * through onLocationClick and bus events through the onEventMainThread overloads. Each path writes
 * the new mode and then calls changeButtonUI, which swaps the button between icon and spinner and
 * restarts the compass sensor on a background thread. Events are handled only between
 * onStateCreate, which registers for sticky events, and onStateDestroy, which unregisters. A
 * delayed handler message ends a LOCATING wait after 15 seconds.
 */
package com.baidu.mapframework.common.mapview;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.event.CrossBusPreferenceHelper;
import com.baidu.baidumaps.mylocation.event.LocationMarkEvent;
import com.baidu.baidumaps.mylocation.event.LocationResultEvent;
import com.baidu.baidumaps.mylocation.page.MyLocationBar;
import com.baidu.mapframework.common.beans.ChangeButtonUIEvent;
import com.baidu.mapframework.common.beans.CurrentMapStatusEvent;
import com.baidu.mapframework.common.beans.GetLocatedEvent;
import com.baidu.mapframework.common.beans.PositionStatusEvent;
import com.baidu.mapframework.common.beans.ToOtherPageEvent;
import com.baidu.mapframework.common.beans.UpdatePositionEvent;
import com.baidu.mapframework.common.sensor.CompassSensor;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.MapViewLogStaticstics;
import com.baidu.mapframework.util.acd.Binder;
import com.baidu.mapframework.util.acd.Binding;
import com.baidu.mapframework.util.acd.Id;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.event.CancelCompassEvent;

import de.greenrobot.event.EventBus;

public class LocationAction implements Binder, Stateful {
    private SimpleMapLayout mParent;
    private ViewSwitcher mLocationSwitcher;
    private ImageView mLocationIconView;
    private ProgressBar mLocationProgressbar;
    private MapViewConfig mMapViewConfig;
    private MapGLSurfaceView mMapView;
    private Context mContext;
    private Toast mToast;
    /**
     * This field is static, so the compass tip is shown at most once for every instance while the
     * class stays loaded.
     */
    private static boolean isToastShowed = false;
    private static final int TOAST_ANIM_TIME = 700;
    private static final int TIP_CENTER_MARGIN = -100;

    /**
     * 15秒超时定位失败的消息
     */
    private Handler locationErrorHandler = new Handler(Looper.getMainLooper()) {
        // The handler is bound to the main looper, so the timeout runs on the UI thread and can
        // touch the views directly.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The timeout resets the mode to NORMAL and redraws the button, which replaces the
                // spinner with the plain location icon. No CurrentMapStatusEvent is posted.
                case LOCATION_FAIL: {
                    MToast.show(mContext, R.string.locating_error);
                    mMapViewConfig.setPositionStatus(MapViewConfig.PositionStatus.NORMAL);
                    changeButtonUI();
                }
                break;
                default: {
                    super.handleMessage(msg);
                }
            }
        }
    };

    /**
     * LOCATION_FAIL is the only message code, so removeMessages(LOCATION_FAIL) cancels the pending
     * timeout and nothing else.
     */
    private static final int LOCATION_FAIL = 1;

    /**
     * The parent must be a SimpleMapLayout that holds the location switcher, icon and progress
     * views. Calling changeButtonUI at once makes the button match whatever mode MapViewConfig
     * already holds, for example a spinner when the mode is LOCATING.
     */
    public LocationAction(View parent) {
        mContext = MapSdk.getAppContext();
        mParent = (SimpleMapLayout) parent;
        mLocationSwitcher = (ViewSwitcher) parent.findViewById(R.id.location);
        mLocationIconView = (ImageView) parent.findViewById(R.id.location_icon);
        mLocationProgressbar = (ProgressBar) parent.findViewById(R.id.location_progress);
        mMapViewConfig = MapViewConfig.getInstance();
        mMapView = MapViewFactory.getInstance().getMapView();

        changeButtonUI();
    }

    @Override
    public void onStateCreate() {
        // registerSticky also delivers the most recent sticky event of each subscribed type, so
        // state posted before this page existed still reaches the handlers.
        EventBus.getDefault().registerSticky(this);
        // onStateDestroy removed the timeout, so a locating still going on starts it again here.
        if (mMapViewConfig.getPositionStatus() == MapViewConfig.PositionStatus.LOCATING) {
            locationErrorHandler.sendEmptyMessageDelayed(LOCATION_FAIL, 15000);
        }
    }

    @Override
    public void onStateDestroy() {
        // After this call, bus events no longer change the mode, and no timeout toast can appear
        // for a page that is gone.
        EventBus.getDefault().unregister(this);
        locationErrorHandler.removeMessages(LOCATION_FAIL);
    }

    @Override
    public void onBinded() {
    }

    @Binding({
            @Id(R.id.location)
    })
    private void onLocationClick(View view) {
        MapViewLogStaticstics.getInstance().restart(mParent.getPageTag());
        // A tap while locating does not restart the timer, so the first 15-second deadline still
        // holds.
        if (mMapViewConfig.getPositionStatus() == MapViewConfig.PositionStatus.LOCATING) { // 如果正在定位
            // 只记录日志
            ControlLogStatistics.getInstance().addArg("st", "-1");
            ControlLogStatistics.getInstance().addLog(mParent.getPageTag() + ".locationButton");
            return;
        } else if (!LocationManager.getInstance().isLocationValid()) { // 定位信息无效时点击进入定位状态
            mMapViewConfig.setPositionStatus(MapViewConfig.PositionStatus.LOCATING);
            // The mode is already LOCATING here, so addLogArg records st=0 and lastst=0.
            addLogArg(mParent.getPageTag() + ".locationButton");
            changeButtonUI();
            MToast.show(mContext, R.string.locating);
            // Gives up after 15000 ms. A GetLocatedEvent, onStateDestroy, or a later tap once the
            // location is valid, removes this message first.
            locationErrorHandler.sendEmptyMessageDelayed(LOCATION_FAIL, 15000);

            return;
        }
        // This point is reached only with a valid fix. Dropping the timeout stops a late
        // LOCATION_FAIL from overwriting the mode that the switch below sets.
        locationErrorHandler.removeMessages(LOCATION_FAIL);
        // 点击按钮时，重新获取一下定位结果
        LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
        // addLogArg runs before the switch changes the mode. Its st and lastst values therefore
        // describe the mode being entered and the mode being left.
        addLogArg(mParent.getPageTag() + ".locationButton");
        // Taps cycle NORMAL to FOLLOWING to COMPASS to FOLLOWING, and so on. Each step posts the
        // mode being left. Only the motion, cancel-compass and status events return the mode to
        // NORMAL.
        switch (mMapViewConfig.getPositionStatus()) {
            case NORMAL:
                /**
                 * 更新定位点
                 */
                if (LocationManager.getInstance().isIndoorMode()) {
                    EventBus.getDefault().post(new UpdatePositionEvent(locData));
                }
                mMapViewConfig.setPositionStatus(MapViewConfig.PositionStatus.FOLLOWING);
                EventBus.getDefault().post(new CurrentMapStatusEvent(MapViewConfig.PositionStatus.NORMAL));
                //增加定位气泡
                int radius = (int) locData.accuracy;
                if (radius > 10) {
                    radius = radius / 10 * 10;
                }
                String strRadius = String.format("精确到%d米", radius);
                String title = "我的位置（" + strRadius + "）";
                // Both coordinates are cast to int, so any fractional part is dropped before the
                // GeoPoint is built.
                GeoPoint geoPt = new GeoPoint((int) locData.latitude, (int) locData.longitude);
                EventBus.getDefault().post(new LocationMarkEvent(title, geoPt, locData.floorId));
                break;
            case FOLLOWING:
                mMapViewConfig.setPositionStatus(MapViewConfig.PositionStatus.COMPASS);
                EventBus.getDefault().post(new CurrentMapStatusEvent(MapViewConfig.PositionStatus.FOLLOWING));
                break;
            case COMPASS:
                mMapViewConfig.setPositionStatus(MapViewConfig.PositionStatus.FOLLOWING);
                EventBus.getDefault().post(new CurrentMapStatusEvent(MapViewConfig.PositionStatus.COMPASS));
                break;
        }
        changeButtonUI();
    }

    /**
     * The codes are 0 for NORMAL, 1 for FOLLOWING and 2 for COMPASS. lastst is the current mode
     * and st the mode a tap moves to. For example, NORMAL logs lastst=0 and st=1, and COMPASS logs
     * lastst=2 and st=1. The centre and zoom level are truncated to int.
     */
    private void addLogArg(String log) {
        String st = "";
        String lastst = "";
        switch (mMapViewConfig.getPositionStatus()) {
            case NORMAL:
                st = "1";
                lastst = "0";
                break;
            case FOLLOWING:
                st = "2";
                lastst = "1";
                break;
            case COMPASS:
                st = "1";
                lastst = "2";
                break;
            case LOCATING:
                st = "0";
                lastst = "0";
                break;
        }
        MapStatus mapStatus = mMapView.getMapStatus();
        ControlLogStatistics.getInstance().addArg("cx", (int) mapStatus.centerPtX);
        ControlLogStatistics.getInstance().addArg("cy", (int) mapStatus.centerPtY);
        ControlLogStatistics.getInstance().addArg("lv", (int) mapStatus.level);
        ControlLogStatistics.getInstance().addArg("lastst", lastst);
        ControlLogStatistics.getInstance().addArg("st", st);
        ControlLogStatistics.getInstance().addLog(log);
    }

    public void changeButtonUI() {
        // Any compass tip still on screen is cancelled, so it does not linger after the mode
        // changes.
        if (mToast != null) {
            mToast.cancel();
        }
        switch (mMapViewConfig.getPositionStatus()) {
            case NORMAL:
                showIconView();
                mLocationIconView.setImageResource(R.drawable.main_icon_location);
                break;
            case FOLLOWING:
                showIconView();
                mLocationIconView.setImageResource(R.drawable.main_icon_follow);
                break;
            case COMPASS:
                showIconView();
                mLocationIconView.setImageResource(R.drawable.main_icon_compass);
                // showCompassTip checks the mode again after 700 ms, so leaving COMPASS within
                // that time suppresses the tip.
                mLocationIconView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showCompassTip();
                    }
                }, TOAST_ANIM_TIME);
                break;
            case LOCATING:
                showProgressbar();
                break;
        }
        // The sensor restart runs on every redraw, whatever the mode.
        updateRotationSensorAccuracy();
    }

    /**
     * 罗盘模式提示，只显示一次
     */
    private void showCompassTip() {
        if (isToastShowed || mMapViewConfig.getPositionStatus() != MapViewConfig.PositionStatus.COMPASS) {
            return;
        }
        // The flag is set before the toast is built, so a failed attempt still counts and is never
        // retried.
        isToastShowed = true;
        try {
            ImageView toastView = new ImageView(mContext);
            toastView.setImageResource(R.drawable.chebiaodian_tip);
            mToast = new Toast(MapSdk.getAppContext());
            mToast.setView(toastView);
            mToast.setGravity(Gravity.CENTER_VERTICAL, 0, TIP_CENTER_MARGIN);
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.show();
        } catch (Exception e) {
            // 提示显示失败时忽略
        }
    }

    /**
     * 在后台线程中重启罗盘传感器
     */
    private void updateRotationSensorAccuracy() {
        // Each call starts a new named thread. On versions older than Gingerbread the restart is
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CompassSensor sensorManager = CompassSensor.getInstance();
                    sensorManager.restartSensors();
                }
            }, LocationAction.class.getSimpleName() + "-updateRotationSensorAccuracy")
                    .start();
        }
    }

    private void showIconView() {
        // A ViewSwitcher's next view is the one not showing. If the icon is next, it is hidden and
        // showNext reveals it; otherwise it is already shown. Both helpers can therefore be called
        // repeatedly without side effects.
        if (mLocationSwitcher.getNextView() == mLocationIconView) {
            mLocationSwitcher.showNext();
        }
    }

    private void showProgressbar() {
        if (mLocationSwitcher.getNextView() == mLocationProgressbar) {
            mLocationSwitcher.showNext();
        }
    }

    /**
     * Leaving for another page restarts the sensors only in COMPASS mode.
     */
    private void onEventMainThread(ToOtherPageEvent event) {
        if (mMapViewConfig.getPositionStatus() == MapViewConfig.PositionStatus.COMPASS) {
            updateRotationSensorAccuracy();
        }
    }

    private void onEventMainThread(ChangeButtonUIEvent event) {
        changeButtonUI();
    }

    /**
     * A fix cancels the timeout only. The mode stays LOCATING until another event or a tap changes
     * it.
     */
    private void onEventMainThread(GetLocatedEvent event) {
        locationErrorHandler.removeMessages(LOCATION_FAIL);
    }

    private void onEventMainThread(PositionStatusEvent event) {
        MapViewConfig.PositionStatus positionStatus = event.getPositionStatus();
        // A null status is ignored, and the mode and button stay as they are.
        if (positionStatus != null) {
            mMapViewConfig.setPositionStatus(positionStatus);
            changeButtonUI();
        }
    }

    private void onEventMainThread(MotionEvent event) {
        MapViewConfig.PositionStatus mCurrentPositionStatus = mMapViewConfig.getPositionStatus();
        // MyLocationBar.isBlockMotion() suppresses the drop in both modes. COMPASS is also kept,
        // so only FOLLOWING falls back to NORMAL on a map touch.
        if (mCurrentPositionStatus == MapViewConfig.PositionStatus.COMPASS || mCurrentPositionStatus == MapViewConfig.PositionStatus.FOLLOWING) {
            if (MyLocationBar.isBlockMotion()) {
                return;
            }
            if (mMapViewConfig.getPositionStatus() == MapViewConfig.PositionStatus.COMPASS) {
                return;
            }
            ControlLogStatistics.getInstance().addArg("st", mCurrentPositionStatus == MapViewConfig.PositionStatus.FOLLOWING ? "1" : "2");
            ControlLogStatistics.getInstance().addLog(mParent.getPageTag() + ".motionMapStatus");
            mMapViewConfig.setPositionStatus(MapViewConfig.PositionStatus.NORMAL);
            EventBus.getDefault().post(new CurrentMapStatusEvent(MapViewConfig.PositionStatus.NORMAL));
            changeButtonUI();
        }
    }

    /**
     * This handler drops to NORMAL from any mode, not just COMPASS, and always logs st=2.
     */
    private void onEventMainThread(CancelCompassEvent event) {
        ControlLogStatistics.getInstance().addArg("st", "2");
        ControlLogStatistics.getInstance().addLog(mParent.getPageTag() + ".motionMapStatus");
        mMapViewConfig.setPositionStatus(MapViewConfig.PositionStatus.NORMAL);
        EventBus.getDefault().post(new CurrentMapStatusEvent(MapViewConfig.PositionStatus.NORMAL));
        changeButtonUI();
    }

    private void onEventMainThread(LocationResultEvent event) {
        // The wrapped event is sent again to the overload that matches its declared type.
        onEventMainThread(event.wrappedEvent);
    }

    private void onEventMainThread(CrossBusPreferenceHelper event) {
        // This event moves COMPASS back to FOLLOWING and posts COMPASS as the mode being left.
        // Other modes are left as they are.
        if (mMapViewConfig.getPositionStatus() == MapViewConfig.PositionStatus.COMPASS) {
            mMapViewConfig.setPositionStatus(MapViewConfig.PositionStatus.FOLLOWING);
            EventBus.getDefault().post(new CurrentMapStatusEvent(MapViewConfig.PositionStatus.COMPASS));
            changeButtonUI();
        }
    }
}
