package com.baidu.baidumaps.poi.adapter;

import android.view.LayoutInflater;
import android.view.View;

import com.baidu.baidumaps.NavigationSupport;
import com.baidu.baidumaps.poi.model.PoiPageState;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.baidumaps.route.util.RouteUtils2;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidumaps.route.search.RouteRequestManager;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.platform.comapi.basestruct.Point;

/**
 * The first card of a place detail: it shows the place (from the search result row or from the
 * place detail) and the page's state. A tap on the card asks the page to open its panel half way;
 * the button row under the card shows while the panel is not collapsed.
 */
public abstract class PoiCardAdapter {
    /** The place: a search result row (PoiResult.Contents) or a place detail. */
    protected Object data;
    /** The search result row, when the data is one. */
    protected PoiResult.Contents contents;
    protected int position;
    protected PoiPageState poiSearchState;
    /** The view type of the search result row (3 and 4 are shown specially: distance, route time). */
    protected int viewType;
    /** Metres from the user to the place; 0 when either is unknown. */
    protected double distance;
    protected View cardView;
    private View buttons;
    private BottomViewListener bottomViewListener;

    /**
     * The card for the data; null when there is neither data nor state.
     */
    public static PoiCardAdapter create(Object data, int position, PoiPageState state) {
        if (data == null && state == null) {
            return null;
        }
        return new PoiDetailHeader(data, position, state != null ? state : new PoiPageState());
    }

    /**
     * Starts car navigation from the user's location to the place; nothing happens while
     * navigation is not available.
     */
    public static void startNavi(Point geo, String name, String uid) {
        if (!NavigationSupport.getInstance().isNavigationEnabled()) {
            return;
        }
        NavMapAdapter navi = NavMapAdapter.getInstance();
        RouteNode startNode = navi.getRouteNode(
                navi.getGeoPoint(RouteUtils2.getCurrentLocationPoint(), false), "我的位置", null);
        startNode.mFromType = 3;
        startNode.mCityID = RouteUtils2.getLocationCityId();
        RouteNode endNode = navi.getRouteNode(
                geo != null ? navi.getGeoPoint(geo, false) : null, name, uid);
        // With a point the end is given by coordinates, else by name and uid.
        endNode.mFromType = geo != null ? 1 : 2;
        int value = RouteUtils.convertPrefer(RouteUtils.getSavedPreference());
        RouteRequestManager.getInstance().routeToNaviWithEntry(startNode, endNode, null,
                value, 15, 120, 1, 5);
    }

    public void setData(Object data, int position, PoiPageState state) {
        this.data = data;
        this.position = position;
        this.poiSearchState = state;
        this.contents = data instanceof PoiResult.Contents ? (PoiResult.Contents) data : null;
        this.viewType = contents != null ? contents.getViewType() : 0;
        this.distance = 0;
        LocationManager location = LocationManager.getInstance();
        if (state != null && state.poiDetail != null && state.poiDetail.geo != null
                && location.isLocationValid()) {
            LocationManager.LocData loc = location.getCurLocation(null);
            distance = Math.hypot(loc.longitude - state.poiDetail.geo.getDoubleX(),
                    loc.latitude - state.poiDetail.geo.getDoubleY());
        }
    }

    /** Rows of view type 3 and 4 (special results) show their distance and route time. */
    protected boolean isSpecialShowType(int type) {
        return type == 3 || type == 4;
    }

    /** "850米" below a kilometre, else "1.2公里". */
    protected String formatDistance(int metres) {
        if (metres < 1000) {
            return metres + "米";
        }
        return String.format(java.util.Locale.US, "%.1f公里", metres / 1000.0);
    }

    public abstract View createView(LayoutInflater inflater);

    /** The card's view, its views bound. */
    public View createCardView(LayoutInflater inflater) {
        return createView(inflater);
    }

    /** Inflates the layout and binds its views. */
    protected View inflateView(LayoutInflater inflater, int layoutId) {
        cardView = inflater.inflate(layoutId, null);
        bindViews(cardView);
        return cardView;
    }

    abstract void bindViews(View view);

    /** The card opens the panel half way when tapped. */
    void bindCommonViews(View view) {
        cardView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomViewListener != null) {
                    bottomViewListener.requestScrollStatus(PageScrollStatus.MID);
                }
            }
        });
    }

    public abstract void refresh();

    public void refreshData() {
        refresh();
    }

    public void bindCard() {
        refresh();
    }

    public void setBottomViewListener(BottomViewListener listener) {
        bottomViewListener = listener;
    }

    /** The button row under the card. */
    public void attachButtons(View buttonRow) {
        buttons = buttonRow;
    }

    public void setScrollStatus(PageScrollStatus status) {
        if (buttons != null) {
            buttons.setVisibility(status == PageScrollStatus.BOTTOM ? View.GONE : View.VISIBLE);
        }
    }
}
