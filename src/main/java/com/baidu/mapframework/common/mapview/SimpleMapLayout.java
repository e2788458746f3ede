/*
 * Hosts the common map controls by inflating the mapframe layout into itself and wiring each
 * control action to this view. initViews creates the actions, binds most of them through
 * ActionBinding, and registers them with a StatefulList. That list is created on the first attach
 * to a window and destroyed on detach, so the actions' lifecycle follows the view's. The map view
 * listener can be swapped at runtime and then joins the same list. Touch events are posted on the
 * default EventBus, and helper methods pass button state and visibility changes to the actions or
 * to child views by id.
 */
package com.baidu.mapframework.common.mapview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.mapview.NonStreetRoadMapView;
import com.baidu.mapframework.common.mapview.action.CityExplorationAction;
import com.baidu.mapframework.common.mapview.action.CompassLayerAction;
import com.baidu.mapframework.common.mapview.action.FavouriteLayerAction;
import com.baidu.mapframework.common.mapview.action.FloorGuideAction;
import com.baidu.mapframework.common.mapview.action.FloorShowAction;
import com.baidu.mapframework.common.mapview.action.HotLayerAction;
import com.baidu.mapframework.common.mapview.action.LayerClearAction;
import com.baidu.mapframework.common.mapview.action.LocationMapAction;
import com.baidu.mapframework.common.mapview.action.MapLayerAction;
import com.baidu.mapframework.common.mapview.action.MapSearchLayer;
import com.baidu.mapframework.common.mapview.action.RecommandlayerAction;
import com.baidu.mapframework.common.mapview.action.RoadConditionAction;
import com.baidu.mapframework.common.mapview.action.SetCarAction;
import com.baidu.mapframework.common.mapview.action.StreetscapeAction;
import com.baidu.mapframework.common.mapview.action.UseCarAction;
import com.baidu.mapframework.common.mapview.action.WindCarAction;
import com.baidu.mapframework.common.mapview.action.ZoomAction;
import com.baidu.mapframework.statistics.MapViewLogStaticstics;
import com.baidu.mapframework.util.acd.ActionBinding;
import com.baidu.mapframework.util.acd.StatefulList;

import de.greenrobot.event.EventBus;

public class SimpleMapLayout extends RelativeLayout {
    /**
     * Starts as a NonStreetRoadMapView that initViews does not add to mStatefulList.
     * setMapViewListener replaces it and adds the new listener to the list.
     */
    protected BaseMapViewListener mMapViewListener;

    protected StatefulList mStatefulList;
    protected LocationAction mLocationAction;
    protected LayerClearAction layerClearAction;
    protected MapLayerAction mMapLayerAction;
    protected FloorGuideAction mFloorGuideAction;
    protected StreetscapeAction mStreetAction;
    protected MapSearchLayer mMapSearchAction;
    protected CityExplorationAction mCityExplorationAction;
    protected WindCarAction mWindCarAction;
    protected UseCarAction mUseCarAction;
    protected FloorShowAction mFloorShowAction;

    protected Context mContext;

    /**
     * Guards the StatefulList so create and destroy run once per attach and detach pair, even if
     * the window callbacks repeat.
     */
    protected boolean mIsAttached = false;

    /**
     * Label passed to the attach and detach statistics logs. Callers can set a different one per
     * page through setPageTag.
     */
    protected String mPageTag = "MapframePage";

    public SimpleMapLayout(Context context) {
        this(context, null);
    }

    public SimpleMapLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleMapLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Runs from the constructor. A subclass override therefore runs before that subclass's own
     * field initialisers have been applied.
     */
    protected void initViews(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.mapframe, this);
        mMapViewListener = new NonStreetRoadMapView(context);
        mStatefulList = new StatefulList();

        ZoomAction zoomAction = new ZoomAction(this);
        new ActionBinding(zoomAction, this).startBinding();

        RoadConditionAction roadConditionAction = new RoadConditionAction(this);
        new ActionBinding(roadConditionAction, this).startBinding();

        mMapLayerAction = new MapLayerAction(this);
        new ActionBinding(mMapLayerAction, this).startBinding();

        mFloorGuideAction = new FloorGuideAction(this);
        new ActionBinding(mFloorGuideAction, this).startBinding();

        mStreetAction = new StreetscapeAction(this);
        new ActionBinding(mStreetAction, this).startBinding();

        layerClearAction = new LayerClearAction(this);
        new ActionBinding(layerClearAction, this).startBinding();

        mCityExplorationAction = new CityExplorationAction(this);
        new ActionBinding(mCityExplorationAction, this).startBinding();
        mUseCarAction = new UseCarAction(this);
        new ActionBinding(mUseCarAction, this).startBinding();
        mWindCarAction = new WindCarAction(this);
        new ActionBinding(mWindCarAction, this).startBinding();
        // FloorShowAction gets no ActionBinding, unlike the actions above it, but it is still
        // added to the list below.
        mFloorShowAction = new FloorShowAction(this);

        // The compass, favourite, hot layer, location, sensor, car and recommendation actions are
        // created inline and kept only in the list. mStatefulList.create is not called until
        // onAttachedToWindow.
        mStatefulList.add(mMapLayerAction)
                .add(mFloorGuideAction)
                .add(zoomAction)
                .add(mStreetAction)
                .add(roadConditionAction)
                .add(new CompassLayerAction())
                .add(new FavouriteLayerAction())
                .add(new HotLayerAction())
                .add(new DefaultLocationChangeListener())
                .add(new DefaultSensorEventListener())
                .add(new LocationMapAction())
                .add(new GetLocatedAction())
                .add(new FloorGuideAction(this))
                .add(new SetCarAction(this))
                .add(mFloorShowAction)
                .add(new RecommandlayerAction())
                .add(mCityExplorationAction)
                .add(mUseCarAction)
                .add(mWindCarAction);
    }

    public void setPageTag(String pageTag){
        mPageTag = pageTag;
    }

    public String getPageTag() {
        return mPageTag;
    }

    public BaseMapViewListener getMapViewListener() {
        return mMapViewListener;
    }

    /**
     * The old listener gets onStateDestroy and leaves the list before the new one is added. The
     * new one gets onStateCreate at once, whether or not the view is attached. The argument must
     * not be null, since onStateCreate is called on it.
     */
    public void setMapViewListener(BaseMapViewListener mapViewListener) {
        if(mMapViewListener != null) {
            mMapViewListener.onStateDestroy();
            mStatefulList.remove(mMapViewListener);
        }
        mMapViewListener = mapViewListener;
        mStatefulList.add(mMapViewListener);
        mMapViewListener.onStateCreate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch that reaches this layout is posted before any check. While the layer popup
        // is showing, the event is consumed and skips the default handling.
        EventBus.getDefault().post(event);
        if(mMapLayerAction != null && mMapLayerAction.isPopupWindowShowing()) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only the first attach after a detach creates the list and logs the page tag.
        if(!mIsAttached) {
            mStatefulList.create();
            mIsAttached = true;
            MapViewLogStaticstics.getInstance().addAttachMapLog(getPageTag());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if(mIsAttached) {
            // The street button is turned off before the list is destroyed, and only when it is
            // currently enabled.
            if(mStreetAction != null && mStreetAction.isStreetBtnEnabled()) {
                mStreetAction.disableStreetBtn();
            }
            mIsAttached = false;
            mStatefulList.destroy();
            MapViewLogStaticstics.getInstance().addDetachMapLog(getPageTag());
        }
    }

    public void dismissPopupWindow() {
        if(mMapLayerAction != null) {
            mMapLayerAction.dismissPopupWindow();
        }
    }

    public boolean isPopupWindowShowing() {
        if(mMapLayerAction != null) {
            return mMapLayerAction.isPopupWindowShowing();
        }
        return false;
    }

    /**
     * Returns false when no listener is set; otherwise it reports the listener's own answer.
     */
    public boolean isBubbleViewShow() {
        if(mMapViewListener != null) {
            return mMapViewListener.isBubbleViewShow();
        }
        return false;
    }

    public void enableStreetBtn() {
        if(mStreetAction != null) {
            mStreetAction.enableStreetBtn();
        }
    }

    public void closeStreetMode() {
        if(mStreetAction != null) {
            mStreetAction.closeStreetMode();
        }
    }

    /**
     * Enables only the car and city exploration buttons; the other actions are left as they are.
     */
    public void enableBtnWhenAtMapFramePage() {
        if(mUseCarAction != null) {
            mUseCarAction.enableBtn(true);
        }
        if(mCityExplorationAction != null) {
            mCityExplorationAction.enableBtn(true);
        }
    }

    /**
     * The compass position is recalculated after each change, but only when the clear action
     * exists.
     */
    public void setClearButtonVisible(boolean visible) {
        if (layerClearAction != null) {
            layerClearAction.setClearButtonVisible(visible);
            if(mFloorShowAction != null){
                mFloorShowAction.setCompassPosition();
            }
        }
    }

    /**
     * Returns false when no wind car action exists; otherwise it returns that action's own result.
     */
    public boolean updateWindCarBtn(){
        if(mWindCarAction != null) {
            return mWindCarAction.showWindCarBtn();
        }
        return false;
    }

    public void setActivity(Activity activity) {
        if (mStreetAction != null) {
            mStreetAction.setActivity(activity);
        }
    }

    public void setRoadConditionVisible(boolean visible) {
        showSubView(R.id.road_condition_container, visible);
    }

    public void setLayerButtonVisible(boolean visible) {
        showSubView(R.id.rl_layer, visible);
    }

    public void setStreetScapeButtonVisible(boolean visible) {
        showSubView(R.id.map_street, visible);
    }

    /**
     * Both zoom buttons always share one visibility.
     */
    public void setZoomButtonVisible(boolean visible) {
        showSubView(R.id.zoom_in, visible);
        showSubView(R.id.zoom_out, visible);
    }

    public void setLocationButtonVisible(boolean visible) {
        showSubView(R.id.location, visible);
    }

    public void setScaleVisible(boolean visible) {
        showSubView(R.id.map_scale_container, visible);
    }

    /**
     * Hidden views use GONE, so they take no space in the layout. An id not found under this
     * layout is ignored without error.
     */
    private void showSubView(int resId, boolean visible) {
        View subView = findViewById(resId);

        if (subView != null) {
            subView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
