/*
 * Provides the map layout for track screens. It inflates the shared map frame, binds a zoom action
 * and a location action to this view, and keeps both, plus a default sensor listener, in a
 * stateful list. A map view listener is also held in that list: replacing it sends onStateDestroy
 * to the old one and removes it before the new one is added and gets onStateCreate.
 * resetPositionStatus puts the global map position status back to normal and redraws the location
 * button to match.
 */
package com.baidu.baidumaps.track.map.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.mapview.NonStreetRoadMapView;
import com.baidu.mapframework.common.mapview.BaseMapViewListener;
import com.baidu.mapframework.common.mapview.DefaultSensorEventListener;
import com.baidu.mapframework.common.mapview.LocationAction;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.SimpleMapLayout;
import com.baidu.mapframework.common.mapview.action.ZoomAction;
import com.baidu.mapframework.util.acd.ActionBinding;
import com.baidu.mapframework.util.acd.StatefulList;

public class TrackMapLayout extends SimpleMapLayout {

    public TrackMapLayout(Context context) {
        super(context, null);
    }

    public TrackMapLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public TrackMapLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public void resetPositionStatus() {
        MapViewConfig.getInstance().setPositionStatus(MapViewConfig.PositionStatus.NORMAL);
        // mLocationAction is assigned in initViews, so this needs initViews to have run first;
        // otherwise it throws a NullPointerException.
        mLocationAction.changeButtonUI();
    }

    @Override
    public void setMapViewListener(BaseMapViewListener listener) {
        // The previous listener gets onStateDestroy and is removed from the stateful list before
        // it is replaced.
        if (mMapViewListener != null) {
            mMapViewListener.onStateDestroy();
            mStatefulList.remove(mMapViewListener);
        }

        if (mMapViewListener == null) {
            mMapViewListener = new NonStreetRoadMapView(mContext);
        }
        // The given listener replaces whatever is held here, then joins the list and gets
        // onStateCreate.
        mMapViewListener = listener;
        mStatefulList.add(mMapViewListener);
        mMapViewListener.onStateCreate();
    }

    @Override
    protected void initViews(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.mapframe, this);

        // A fresh list is built on each call. It holds the location action, the zoom action and
        // the sensor listener, but not mMapViewListener, which joins only through
        // setMapViewListener.
        mStatefulList = new StatefulList();
        mMapViewListener = new NonStreetRoadMapView(mContext);

        ZoomAction zoomAction = new ZoomAction(this);
        ActionBinding zoomActionBinding = new ActionBinding(zoomAction, this);
        zoomActionBinding.startBinding();

        // Kept in a field because resetPositionStatus redraws its button later.
        mLocationAction = new LocationAction(this);
        ActionBinding locationActionBinding = new ActionBinding(mLocationAction, this);
        locationActionBinding.startBinding();

        mStatefulList.add(mLocationAction).add(zoomAction).add(new DefaultSensorEventListener());
    }

}
