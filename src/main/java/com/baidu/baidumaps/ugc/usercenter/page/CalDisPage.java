package com.baidu.baidumaps.ugc.usercenter.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.common.mapview.BaseMapViewListener;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapViewListener;
import com.baidu.platform.comjni.tools.AppTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Measures a distance on the map: each tap on the map adds a point, and the header shows the
 * length of the line through them; "清除" starts again. The map's own listener is put back when
 * the page is left.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class CalDisPage extends BasePage {

    private final List<Point> points = new ArrayList<Point>();
    private double total;
    private TextView distanceText;
    private MapViewListener previousListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_caldis_header, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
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
                points.clear();
                total = 0;
                showDistance();
            }
        });
        showDistance();
    }

    @Override
    public void onResume() {
        super.onResume();
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        if (mapView != null) {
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
            mapView.setMapViewListener(previousListener);
        }
        super.onPause();
    }

    private void addPoint(int x, int y) {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        GeoPoint geo = mapView.getProjection().fromPixels(x, y);
        if (geo == null) {
            return;
        }
        Point pt = new Point(geo.getLongitude(), geo.getLatitude());
        if (!points.isEmpty()) {
            total += AppTools.getDistanceByMc(points.get(points.size() - 1), pt);
        }
        points.add(pt);
        showDistance();
    }

    private void showDistance() {
        if (points.isEmpty()) {
            distanceText.setText("点击地图添加测距点");
        } else if (total < 1000) {
            distanceText.setText("总距离 " + Math.round(total) + " 米");
        } else {
            distanceText.setText(String.format("总距离 %.1f 公里", total / 1000));
        }
    }
}
