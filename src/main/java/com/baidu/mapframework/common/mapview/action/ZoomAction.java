/*
 * Runs the map's zoom-in and zoom-out buttons and its scale bar. The constructor finds the views,
 * gives the background scale text an outlined stroke, and sets the button states and scale from
 * the map's current zoom. The click handlers are bound through the Binding annotations; each logs
 * the map's position and level, then moves the zoom one step within the allowed range. The map
 * init and animation-finish handlers re-read the level. When the level has changed, they re-enable
 * or disable the buttons and rebuild the scale bar. Event registration lasts from onStateCreate
 * until onStateDestroy.
 */
package com.baidu.mapframework.common.mapview.action;

import android.content.Context;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.common.beans.map.MapAnimationFinishEvent;
import com.baidu.mapframework.common.beans.map.MapInitEvent;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.mapview.SimpleMapLayout;
import com.baidu.mapframework.provider.search.controller.IndoorFloorUitls;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.MapViewLogStaticstics;
import com.baidu.mapframework.util.acd.Binder;
import com.baidu.mapframework.util.acd.Binding;
import com.baidu.mapframework.util.acd.Id;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.Projection;
import com.baidu.platform.comjni.tools.AppTools;

import de.greenrobot.event.EventBus;

public class ZoomAction implements  Binder,Stateful {
    private Context mContext;

    private ImageButton mZoomInBtn;
    private ImageButton mZoomOutBtn;
    private View mScaleContainer;
    private TextView mScaleTextView;
    private TextView mScaleBgTextView;
    private Button mScaleDrawable;

    /**
     * Holds the last level handled by judgeZoomBtnState. It starts at 0f, which the toast checks
     * treat as having no previous level.
     */
    private float mLastZoomLevel;
    private static final float MIN_ZOOM_LEVEL = 3.0f;

    private MapViewConfig mMapViewConfig;
    private MapGLSurfaceView mMapView;

    public ZoomAction(View parent) {
        mContext = parent.getContext().getApplicationContext();
        mParent = (SimpleMapLayout) parent;
        mZoomInBtn = (ImageButton) parent.findViewById(R.id.zoom_in);
        mZoomOutBtn = (ImageButton) parent.findViewById(R.id.zoom_out);

        mScaleContainer =   parent.findViewById(R.id.map_scale_container);
        mScaleTextView = (TextView) parent.findViewById(R.id.map_scale);
        mScaleBgTextView = (TextView) parent.findViewById(R.id.map_scale_bg);
        mScaleDrawable = (Button) parent.findViewById(R.id.scale_drawable);

        mMapViewConfig = MapViewConfig.getInstance();
        // The background text view is drawn as a 3-pixel stroke and shows the same text as
        // mScaleTextView, so the scale label appears outlined.
        Paint paint = mScaleBgTextView.getPaint();
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);

        mMapView = MapViewFactory.getInstance().getMapView();
        int curZoom = (int) mMapView.getZoomLevel();
        if (judgeZoomBtnState(curZoom)) {
            calculateScaleLength(curZoom);
        }
    }

    private SimpleMapLayout mParent;
    private void addLogArg(String log) {
        String st = "";
        MapViewConfig.PositionStatus ps = mMapViewConfig
                .getPositionStatus();
        // Encodes the position status as "0", "1" or "2". Any other status leaves st at its
        // initial value.
        switch (ps) {
            case NORMAL:
                st = "0";
                break;
            case FOLLOWING:
                st = "1";
                break;
            case COMPASS:
                st = "2";
                break;
        }
        ControlLogStatistics.getInstance().addArg("st", st);
        ControlLogStatistics.getInstance().addArg("cx", mMapView.getMapCenter().getLongitudeE6());
        ControlLogStatistics.getInstance().addArg("cy", mMapView.getMapCenter().getLatitudeE6());
        ControlLogStatistics.getInstance().addArg("lv", (int) mMapView.getZoomLevel());
        ControlLogStatistics.getInstance().addLog(log);
        // Restarts the map-view statistics for this page, using the layout's page tag.
        MapViewLogStaticstics.getInstance().restart(mParent.getPageTag());
    }

    @Binding(@Id(R.id.zoom_in))
    private void onZoomInClick(View view) {
        // The fractional level is truncated, so zooming in from 15.6 sets 16, not 16.6. The log
        // entry is written even when the level is already at the maximum and nothing changes.
        int level = (int) mMapView.getZoomLevel();
        addLogArg(mParent.getPageTag()+".zoomButton");
        // The maximum is 22 when IndoorFloorUitls.hasFloor() is true and 20 otherwise.
        if (level < getMaxZoomLevel()) {
            mMapView.setZoomLevel(level + 1);
        }
    }

    @Binding(@Id(R.id.zoom_out))
    private void onZoomOutClick(View view) {
        addLogArg(mParent.getPageTag()+".shrinkButton");
        int level = (int) mMapView.getZoomLevel();
        // Zooming out from 4 gives 3. At 3 or below nothing changes, although the tap is still
        // logged.
        if (level > MIN_ZOOM_LEVEL) {
            mMapView.setZoomLevel(level - 1);
        }
    }

    /**
     * Returns true only when the level differs from the last one handled. Callers use this to skip
     * recomputing the scale; for example, if the last level was 12 and the new one is 12, it
     * returns false. The limit toasts appear only when the level equals a limit exactly and a
     * previous level has been recorded.
     */
    private boolean judgeZoomBtnState(float level) {
        boolean bRet = false;
        if (level != mLastZoomLevel) {
            
            if (level >= getMaxZoomLevel()) {
                mZoomInBtn.setEnabled(false);
            } else if (level < getMaxZoomLevel()) {
                mZoomInBtn.setEnabled(true);
            }

            if (level <= MIN_ZOOM_LEVEL) {
                mZoomOutBtn.setEnabled(false);
            } else if (level > MIN_ZOOM_LEVEL) {
                mZoomOutBtn.setEnabled(true);
            }

            if (mLastZoomLevel != 0f && level == getMaxZoomLevel()) {
                MToast.show(mContext, R.string.zoom_to_max);
            }
            if (mLastZoomLevel != 0f && level == MIN_ZOOM_LEVEL) {
                MToast.show(mContext, R.string.zoom_to_min);
            }

            mLastZoomLevel = level;
            bRet =  true;
        }
        return bRet;
    }
    private void updateScaleText(int dis, int scalePx) {
        if (mScaleContainer.getVisibility() != View.VISIBLE) {
            mScaleContainer.setVisibility(View.VISIBLE);
        }
        String content = null;
        // Integer division truncates, so 2500 metres shows as 2 kilometres. Distances under 1000
        // are shown in metres.
        if (dis >= 1000){
            int km = dis/1000;
            content = String.format(" %d公里 ", km);
        }else{
            content = String.format(" %d米 ", dis);
        }
        mScaleBgTextView.setText(content);
        mScaleTextView.setText(content);
        // Sets the bar two pixels wider than the computed scale length.
        mScaleDrawable.setWidth(scalePx + 2);
    }
    
    @Override
    public void onBinded() {
    }

    @Override  
    public void onStateCreate() {  
        // Sticky registration also delivers the most recent sticky event of each subscribed type
        // that was posted before registering.
        EventBus.getDefault().registerSticky(this);  
    }  
  
    @Override  
    public void onStateDestroy() {  
        EventBus.getDefault().unregister(this);  
    }
    
    /**
     * Recomputes the button states and scale with the raw float level after a map animation ends.
     */
    private void onEventMainThread(MapAnimationFinishEvent event) {
        float level = mMapView.getZoomLevel();
        if (judgeZoomBtnState(level)) {
            calculateScaleLength(level);
        }
    }

    /**
     * Does the same as the animation handler once the map reports that it is initialised.
     */
    private void onEventMainThread(MapInitEvent event){
        float level = mMapView.getZoomLevel();
        if (judgeZoomBtnState(level)) {
            calculateScaleLength(level);
        }
    }


    private int getMaxZoomLevel() {
        return (IndoorFloorUitls.hasFloor())?22:20;
    }
    
    /**
     * Converts the scale distance in metres for the level into pixels by dividing by the
     * controller's zoom unit and rounding up. While the bar is wider than half the screen, it
     * moves to the next higher level, which has a shorter distance. For example, with a half-width
     * of 540 and 2 metres per pixel, 2000 metres gives 1000 px, so it steps up; 1000 metres then
     * gives 500 px, which fits. The loop breaks when zoom is outside the range 3 to max, and the
     * bar may then still be too wide.
     */
    private void calculateScaleLength(float zoomlevel) {
        int zoom = (int) zoomlevel;
        int distance = MapController.getScaleDis(zoom);
        MapController mapController = mMapView.getController();
        double zoomUnit = mapController.getAdapterZoomUnitsEx();
        int centerX = mapController.getScreenWidth() >> 1;
        int zoomPixel = (int) Math.ceil((distance / zoomUnit));
        // Step to a shorter scale distance until the bar fits in half the screen width
        while (zoomPixel > (centerX)) { 
            if (zoom < 3|| zoom > getMaxZoomLevel()) {
                break;
            }
            zoom++;
            distance = MapController.getScaleDis(zoom);
            zoomPixel = (int) Math.ceil((distance / zoomUnit));
        }

        updateScaleText(distance, zoomPixel);
    }

    /**
     * Estimates metres per pixel by projecting the screen centre and a point 10 px to its right,
     * then dividing their distance by 10. It returns 0 if either projection is null.
     */
    private double getZoomUnitsInMeter() {
        double ret = 0;
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int screenWidthOff = dm.widthPixels >> 1;
        int height = dm.heightPixels >> 1;
        Projection proj = mMapView.getProjection();
        int step = 10;
        GeoPoint gp0 = proj.fromPixels(screenWidthOff, height);
        GeoPoint gp1 = proj.fromPixels(screenWidthOff + step, height);

        if (gp0 != null && gp1 != null) {
            Point p0 = new Point(gp0.getLongitudeE6(),gp0.getLatitudeE6());
            Point p1 = new Point(gp1.getLongitudeE6(),gp1.getLatitudeE6());
            double distance = AppTools.getDistanceByMc(p0, p1);
            ret = distance / step;
        }

        return ret;
    }


}
