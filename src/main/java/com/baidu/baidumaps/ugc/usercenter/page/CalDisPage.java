/*
 * While this page is in front, it swaps the shared map view's listener for one that turns taps on
 * the map background into measuring points. onResume saves the current listener and installs its
 * own, and onPause puts the saved one back, so the two calls must stay paired. Tap pixels are
 * turned into geo points and passed to a PathTracker, which holds the points and formats the
 * total. Adding, removing or clearing a point each call showDistance to refresh the header.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.usercenter.util.PathTracker;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.common.mapview.BaseMapViewListener;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapViewListener;

/**
 * Measures a distance on the map: each tap on the map adds a point, and the header shows the
 * length of the line through them (PathTracker); the delete control takes the last point away,
 * "清除" starts again. The map's own listener is put back when the page is left.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class CalDisPage extends BasePage {

    /**
     * Belongs to the page object, not to its views; neither onResume nor onPause clears it, so the
     * points remain after the page returns.
     */
    private final PathTracker tracker = new PathTracker();
    private TextView distanceText;
    /**
     * The listener that was there before onResume; if the map had none, null is put back in
     * onPause.
     */
    private MapViewListener previousListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_caldis_header, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header's title view serves as the distance readout.
        distanceText = (TextView) view.findViewById(R.id.tv_title);
        view.findViewById(R.id.iv_topbar_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        view.findViewById(R.id.tv_clear_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.reset();
                showDistance();
            }
        });
        view.findViewById(R.id.iv_edit_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.removeLastPoint();
                showDistance();
            }
        });
        // Sets the first text, which is the prompt while the tracker's text is empty.
        showDistance();
    }

    @Override
    public void onResume() {
        super.onResume();
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        if (mapView != null) {
            // Saved before it is replaced, so onPause can restore it; without this the map would
            // keep this page's listener after the page is left.
            previousListener = mapView.getMapViewListener();
            mapView.setMapViewListener(new BaseMapViewListener() {
                @Override
                public void onClickedBackground(int x, int y) {
                    addPoint(x, y);
                }
            });
        }
    }

    @Override
    public void onPause() {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        if (mapView != null) {
            // Restored before super.onPause() runs.
            mapView.setMapViewListener(previousListener);
        }
        super.onPause();
    }

    private void addPoint(int x, int y) {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        // Reached only through the listener installed on a non-null map view in onResume.
        GeoPoint geo = mapView.getProjection().fromPixels(x, y);
        // A tap that cannot be turned into a geo point is ignored, and the distance is not
        // refreshed.
        if (geo == null) {
            return;
        }
        // The Point takes longitude as x and latitude as y.
        tracker.addPoint(new Point(geo.getLongitude(), geo.getLatitude()));
        showDistance();
    }

    private void showDistance() {
        String distance = tracker.getDistanceText();
        // Empty tracker text shows the prompt; any other text is shown with the "总距离 " prefix.
        distanceText.setText(TextUtils.isEmpty(distance) ? "点击地图添加测距点" : "总距离 " + distance);
    }
}
