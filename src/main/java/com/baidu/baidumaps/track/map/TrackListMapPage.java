/*
 * Draws the footprint row chosen on the track list. onResume reads it from TrackSelectionCache and
 * goes back when it is missing or has no usable position. show fills in the title, time and
 * description for each row type and builds two point lists: the markers, and the points the view
 * must hold. It then hands the markers to the shared itemized overlay and moves the map. The
 * shared overlay is emptied and hidden again when the view goes.
 */
package com.baidu.baidumaps.track.map;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.track.adapter.TrackListAdapter;
import com.baidu.baidumaps.track.model.CarTrack;
import com.baidu.baidumaps.track.model.CarTrackHolder;
import com.baidu.baidumaps.track.model.CustomTrack;
import com.baidu.baidumaps.track.model.CustomTrackHolder;
import com.baidu.baidumaps.track.model.TrackData;
import com.baidu.baidumaps.track.model.TrackItem;
import com.baidu.baidumaps.track.model.TrackPoint;
import com.baidu.baidumaps.track.model.TrackRecordItem;
import com.baidu.baidumaps.track.model.TrackSelectionCache;
import com.baidu.baidumaps.track.model.WalkTrack;
import com.baidu.baidumaps.track.navi.TrackDataHelper;
import com.baidu.baidumaps.track.navi.TrackPointBean;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.OverlayItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The footprint row chosen on the track list, on the map: a place as one marker, a trip or
 * recorded track as its start and end markers with the map fitted to the track (its kept points
 * included). The row comes from TrackSelectionCache; the list position there counts the list's
 * header first.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class TrackListMapPage extends BasePage implements View.OnClickListener {
    /** The level a single place is shown at. */
    private static final float PLACE_LEVEL = 16f;

    private View rootView;
    private DefaultMapLayout mapLayout;
    private TextView titleView;
    private TextView timeView;
    private TextView descView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.track_listmap_page, container, false);
        rootView.findViewById(R.id.title_btn_left).setOnClickListener(this);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        timeView = (TextView) rootView.findViewById(R.id.tv_time);
        descView = (TextView) rootView.findViewById(R.id.tv_desc);
        // Each view creation builds a new map layout inside vw_map, tagged with this page's name.
        mapLayout = new DefaultMapLayout(getActivity());
        mapLayout.setPageTag("TrackListMapPG");
        ((ViewGroup) rootView.findViewById(R.id.vw_map)).addView(mapLayout,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The row is read on every resume, so coming back to this page shows the cache's current
        // selection again.
        Object row = getChosenRow();
        if (row == null || !show(row)) {
            goBack();
        }
    }

    @Override
    public void onDestroyView() {
        // The overlay is one shared instance; emptying and hiding it keeps these markers off maps
        // shown by other pages.
        BaiduMapItemizedOverlay overlay = BaiduMapItemizedOverlay.getInstance();
        overlay.removeAll();
        overlay.hide();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_btn_left) {
            goBack();
        }
    }

    /** The row at the cached list position, past the list's header; null when there is none. */
    private static Object getChosenRow() {
        List<Object> rows = TrackSelectionCache.getInstance().getItems();
        // Position 0 is the list header, so position 1 maps to rows[0]; position 0, or any
        // position past the last row, gives null.
        int index = TrackSelectionCache.getInstance().getSelectedPosition() - 1;
        return index >= 0 && index < rows.size() ? rows.get(index) : null;
    }

    /** Shows the row's text and its marks on the map; false when the row has no place to show. */
    private boolean show(Object row) {
        List<Point> marks = new ArrayList<Point>();
        List<Point> bound = new ArrayList<Point>();
        String title;
        int time;
        String desc = "";
        // A place shows its rename when it has one, and its city and district joined with no
        // separator.
        if (row instanceof TrackItem) {
            TrackData data = ((TrackItem) row).getData();
            title = data.hasRename() ? data.getRename() : data.getName();
            time = data.getCtime();
            desc = join(data.getCity(), data.getDistrict());
            addPoint(marks, data.getLng(), data.getLat());
        } else if (row instanceof CarTrackHolder) {
            CarTrack car = ((CarTrackHolder) row).getData();
            title = car.getStartName() + " - " + car.getEndName();
            time = car.getCtime();
            desc = TrackListAdapter.km(car.getDistance());
            addEnds(marks, car.getStartPoint(), car.getEndPoint());
        } else if (row instanceof TrackRecordItem) {
            WalkTrack walk = ((TrackRecordItem) row).getData();
            title = walk.getStartName() + " - " + walk.getEndName();
            time = walk.getCtime();
            addEnds(marks, walk.getStartPoint(), walk.getEndPoint());
        } else if (row instanceof CustomTrackHolder) {
            CustomTrack custom = ((CustomTrackHolder) row).getData();
            title = custom.getStartName() + " - " + custom.getEndName();
            // Custom tracks take their time from getTime, not from a ctime.
            time = custom.getTime();
            desc = TrackListAdapter.km(custom.getDistance());
            addEnds(marks, custom.getStartPoint(), custom.getEndPoint());
            // The track's kept points go only into the bounds, not the markers, so the view fits
            // the whole path while only its start and end are marked.
            for (TrackPointBean bean : TrackDataHelper.loadBeans(custom.getGuid())) {
                bound.add(new Point(bean.x, bean.y));
            }
        } else {
            return false;
        }
        // A row whose positions are all missing or unparsable shows nothing, and onResume then
        // goes back.
        if (marks.isEmpty()) {
            return false;
        }
        titleView.setText(title);
        // The time is kept in seconds; multiplying by 1000L in long arithmetic avoids int
        // overflow, which would hit any time past about 24.8 days in milliseconds.
        timeView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time * 1000L)));
        descView.setText(desc);
        // Markers also join the bounds, so the fitted view holds them as well as the kept points.
        bound.addAll(marks);
        showMarks(marks, row instanceof TrackItem);
        // The fixed level is used only when the one marker is also the only point; a custom track
        // with one end plus kept points is still fitted.
        moveMap(bound, marks.size() == 1 && bound.size() == 1);
        return true;
    }

    private void showMarks(List<Point> marks, boolean place) {
        Resources res = getResources();
        BaiduMapItemizedOverlay overlay = BaiduMapItemizedOverlay.getInstance();
        overlay.removeAll();
        for (int i = 0; i < marks.size(); i++) {
            Point p = marks.get(i);
            // The point's y goes into GeoPoint first and its x second.
            OverlayItem item = new OverlayItem(new GeoPoint(p.getDoubleY(), p.getDoubleX()), "", "");
            // Place rows use the footprint icon; otherwise the first marker gets the start icon
            // and every later one the end icon.
            int icon = place ? R.drawable.track_map_icon
                    : i == 0 ? R.drawable.nav_route_result_start_point : R.drawable.nav_route_result_end_point;
            item.setMarker(res.getDrawable(icon));
            item.setAnchor(OverlayItem.ALIGN_BOTTOM);
            overlay.addItem(item);
        }
        // The overlay is shown and redrawn once per call, after all its items are added.
        overlay.show();
        overlay.refresh();
    }

    /** Centres the map on the points; one point at the place level, more fitted into view. */
    private void moveMap(List<Point> points, boolean single) {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        if (mapView == null) {
            return;
        }
        // Starting from the extreme doubles lets the first point set all four bounds; the list is
        // never empty here, because show returns earlier when there are no markers.
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (Point p : points) {
            minX = Math.min(minX, p.getDoubleX());
            minY = Math.min(minY, p.getDoubleY());
            maxX = Math.max(maxX, p.getDoubleX());
            maxY = Math.max(maxY, p.getDoubleY());
        }
        MapStatus status = mapView.getMapStatus();
        status.centerPtX = (minX + maxX) / 2;
        status.centerPtY = (minY + maxY) / 2;
        // With more than one point, the level fits their bounding box and then goes one step lower
        // to show more around it; for example, a fit at 14.5 gives 13.5.
        status.level = single ? PLACE_LEVEL
                : mapView.getZoomToBoundF(new MapBound(new Point(minX, minY), new Point(maxX, maxY))) - 1;
        mapView.setMapStatus(status);
    }

    private static void addEnds(List<Point> marks, TrackPoint start, TrackPoint end) {
        // A missing end is skipped, so a track can end up with one marker or none.
        if (start != null) {
            addPoint(marks, start.getLng(), start.getLat());
        }
        if (end != null) {
            addPoint(marks, end.getLng(), end.getLat());
        }
    }

    /** Adds the point kept as text, unless it is missing or not a number. */
    private static void addPoint(List<Point> marks, String x, String y) {
        // parseDouble throws NullPointerException for null and NumberFormatException for bad text;
        // either way marks is left unchanged, and one bad coordinate drops the whole point.
        try {
            marks.add(new Point(Double.parseDouble(x), Double.parseDouble(y)));
        } catch (NullPointerException | NumberFormatException e) {
            // a row without a usable position shows no mark
        }
    }

    private static String join(String a, String b) {
        // A null part counts as empty, so two nulls give an empty description.
        return (a == null ? "" : a) + (b == null ? "" : b);
    }
}
