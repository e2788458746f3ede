/*
 * Embedded map for the point-selection page. It inflates the shared map frame into itself and
 * hides the frame's route, road-condition, layer, street, clear, search and floor-guide controls.
 * Only the bare map with zoom, location, floor, compass and location-map actions is left. Zoom and
 * location are bound to this view and kept with the other three in a stateful list, and the
 * location action also stays in mLocationAction.
 */
package com.baidu.baidumaps.common.task;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.common.mapview.LocationAction;
import com.baidu.mapframework.common.mapview.SimpleMapLayout;
import com.baidu.mapframework.common.mapview.action.CompassLayerAction;
import com.baidu.mapframework.common.mapview.action.FloorShowAction;
import com.baidu.mapframework.common.mapview.action.LocationMapAction;
import com.baidu.mapframework.common.mapview.action.ZoomAction;
import com.baidu.mapframework.util.acd.ActionBinding;
import com.baidu.mapframework.util.acd.StatefulList;

/**
 * 选点页的内嵌地图
 */
public class SelectPointMapLayout extends SimpleMapLayout {

    /**
     * Every constructor reaches SimpleMapLayout's, which runs this class's initViews once.
     */
    public SelectPointMapLayout(Context context) {
        // The one-argument form passes a null attribute set to the two-argument superclass
        // constructor, and the two-argument form forwards a defStyle of 0.
        super(context, null);
    }

    public SelectPointMapLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public SelectPointMapLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews(Context context) {
        mContext = context;
        // The frame is inflated into this layout itself, so the findViewById calls below search
        // its children.
        LayoutInflater.from(mContext).inflate(R.layout.mapframe, this);
        View routeTextLayout = this.findViewById(R.id.route_condition_tip);
        // Each lookup below needs the mapframe layout to define that id; if an id is absent,
        // findViewById returns null and the setVisibility call that follows throws.
        routeTextLayout.setVisibility(View.GONE);
        View rl_layer = this.findViewById(R.id.road_condition_container);
        rl_layer.setVisibility(View.GONE);
        View layout_right = this.findViewById(R.id.rl_layer);
        layout_right.setVisibility(View.GONE);
        View backHome = this.findViewById(R.id.map_street);
        backHome.setVisibility(View.GONE);
        View map_clear = this.findViewById(R.id.map_clear);
        map_clear.setVisibility(View.GONE);
        View map_search = this.findViewById(R.id.map_search);
        map_search.setVisibility(View.GONE);
        View map_route_search = this.findViewById(R.id.map_route_search);
        map_route_search.setVisibility(View.GONE);
        View floor_guide_layout = this.findViewById(R.id.floor_guide_layout);
        floor_guide_layout.setVisibility(View.GONE);
        // Zoom and location actions are bound to this view before being listed, while the floor,
        // compass and location-map actions are only added to the list, not bound.
        mStatefulList = new StatefulList();
        ZoomAction zoomAction = new ZoomAction(this);
        ActionBinding actionBinding = new ActionBinding(zoomAction, this);
        actionBinding.startBinding();
        mLocationAction = new LocationAction(this);
        ActionBinding _actionBinding = new ActionBinding(mLocationAction, this);
        _actionBinding.startBinding();
        mStatefulList.add(mLocationAction)
                .add(zoomAction)
                .add((new FloorShowAction(this, true)))
                .add(new CompassLayerAction())
                .add(new LocationMapAction());
    }
}
