/*
 * Builds the standard map page controls. initViews runs from the SimpleMapLayout constructor: it
 * inflates mapframe, creates each control action and starts an ActionBinding for most of them. It
 * then gathers the actions and listeners into mStatefulList. setMapViewListener swaps the map view
 * listener in that list, ending the old one's state before starting the new one's. init returns
 * the page to position NORMAL with the route tip hidden.
 */
package com.baidu.baidumaps.common.mapview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.common.mapview.BaseMapViewListener;
import com.baidu.mapframework.common.mapview.DefaultLocationChangeListener;
import com.baidu.mapframework.common.mapview.DefaultSensorEventListener;
import com.baidu.mapframework.common.mapview.GetLocatedAction;
import com.baidu.mapframework.common.mapview.LocationAction;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.SimpleMapLayout;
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
import com.baidu.mapframework.util.acd.ActionBinding;
import com.baidu.mapframework.util.acd.StatefulList;

public class DefaultMapLayout extends SimpleMapLayout {

    public DefaultMapLayout(Context context) {
        super(context, null);
    }

    public DefaultMapLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * The superclass constructor runs this class's initViews.
     */
    public DefaultMapLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The status goes to the MapViewConfig singleton before the location button is asked to
     * redraw.
     */
    public void resetPositionNormal() {
        MapViewConfig.getInstance().setPositionStatus(MapViewConfig.PositionStatus.NORMAL);
        // mLocationAction is assigned in initViews, which has run by the time any constructor
        // returns.
        mLocationAction.changeButtonUI();
    }

    /**
     * Puts the controls back to a fresh page's state: position NORMAL and no route tip.
     */
    public void init() {
        resetPositionNormal();
        hideRouteTip();
    }

    public void showRouteTip() {
        // routeConditionTip comes from findViewById in initViews, so mapframe must contain
        // route_condition_tip or both tip methods throw.
        routeConditionTip.setVisibility(View.VISIBLE);
    }

    public void hideRouteTip() {
        routeConditionTip.setVisibility(View.GONE);
    }

    /**
     * No initializer on purpose: initViews assigns this during the superclass constructor, and any
     * initializer here would run afterwards and overwrite that value.
     */
    private View routeConditionTip;

    @Override
    public void setMapViewListener(BaseMapViewListener listener) {
        // The old listener is ended and removed first, so the list never holds two map view
        // listeners at once.
        if (mMapViewListener != null) {
            mMapViewListener.onStateDestroy();
            mStatefulList.remove(mMapViewListener);
        }

        // A null listener falls back to the default one.
        mMapViewListener = listener != null ? listener : new NonStreetRoadMapView(mContext);
        // The replacement is appended, so it sits last in the list rather than second, where
        // initViews placed the default.
        mStatefulList.add(mMapViewListener);
        mMapViewListener.onStateCreate();
    }

    @Override
    protected void initViews(Context context) {
        // Set here because this runs inside the superclass constructor, before any constructor
        // body of this class.
        mContext = context;

        LayoutInflater.from(mContext).inflate(R.layout.mapframe, this);
        mStatefulList = new StatefulList();
        // The same type that setMapViewListener falls back to when given null.
        mMapViewListener = new NonStreetRoadMapView(mContext);
        routeConditionTip = findViewById(R.id.route_condition_tip);

        // Each action is bound to this layout through ActionBinding.startBinding; FloorShowAction,
        // created below, is only added to the list and never bound.
        ZoomAction zoomAction = new ZoomAction(this);
        new ActionBinding(zoomAction, this).startBinding();
        mLocationAction = new LocationAction(this);
        new ActionBinding(mLocationAction, this).startBinding();

        RoadConditionAction roadConditionAction = new RoadConditionAction(this);
        new ActionBinding(roadConditionAction, this).startBinding();

        mMapLayerAction = new MapLayerAction(this);
        new ActionBinding(mMapLayerAction, this).startBinding();
        layerClearAction = new LayerClearAction(this);
        new ActionBinding(layerClearAction, this).startBinding();

        mFloorGuideAction = new FloorGuideAction(this);
        new ActionBinding(mFloorGuideAction, this).startBinding();

        mStreetAction = new StreetscapeAction(this);
        new ActionBinding(mStreetAction, this).startBinding();

        mCityExplorationAction = new CityExplorationAction(this);
        new ActionBinding(mCityExplorationAction, this).startBinding();

        mUseCarAction = new UseCarAction(this);
        new ActionBinding(mUseCarAction, this).startBinding();

        mWindCarAction = new WindCarAction(this);
        new ActionBinding(mWindCarAction, this).startBinding();

        mMapSearchAction = new MapSearchLayer(this);
        new ActionBinding(mMapSearchAction, this).startBinding();

        mFloorShowAction = new FloorShowAction(this);


        // This is the single list that setMapViewListener later edits; the actions bound above are
        // added here too, together with listeners that have no binding.
        mStatefulList.add(mLocationAction)
                .add(mMapViewListener)
                .add(mMapLayerAction)
                .add(mFloorGuideAction)
                .add(zoomAction)
                .add(mStreetAction)
                .add(mMapSearchAction)
                .add(roadConditionAction)
                .add(new CompassLayerAction())
                .add(new FavouriteLayerAction())
                .add(new HotLayerAction())
                .add(new DefaultLocationChangeListener())
                .add(new DefaultSensorEventListener())
                .add(new LocationMapAction())
                .add(new GetLocatedAction())
                .add(new SetCarAction(this))
                .add(mFloorShowAction)
                .add(new RecommandlayerAction())
                .add(mCityExplorationAction)
                .add(mUseCarAction)
                .add(mWindCarAction);

    }

}
