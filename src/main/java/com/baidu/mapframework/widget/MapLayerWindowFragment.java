package com.baidu.mapframework.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

/**
 * The map layer panel: satellite and traffic layers on or off.
 */
public class MapLayerWindowFragment extends Fragment {
    private String pageTag = "";
    private CheckBox satelliteBox;
    private CheckBox trafficBox;
    private boolean satellite;
    private boolean traffic;

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag == null ? "" : pageTag;
    }

    /**
     * Reads the layers now shown on the map, before the panel shows.
     */
    public void prepareData() {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        satellite = mapView != null && mapView.isSatellite();
        traffic = MapViewConfig.getInstance().isTraffic();
        bindState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.map_layer, container, false);
        satelliteBox = (CheckBox) root.findViewById(R.id.layer_satellite);
        trafficBox = (CheckBox) root.findViewById(R.id.layer_traffic);
        bindState();
        satelliteBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                satellite = isChecked;
                MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
                if (mapView != null) {
                    mapView.setSatellite(isChecked);
                }
                ControlLogStatistics.getInstance().addLog(pageTag + ".satellite");
            }
        });
        trafficBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                traffic = isChecked;
                MapViewConfig.getInstance().setTraffic(isChecked);
                MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
                if (mapView != null) {
                    mapView.setTraffic(isChecked);
                }
                ControlLogStatistics.getInstance().addLog(pageTag + ".traffic");
            }
        });
        return root;
    }

    private void bindState() {
        if (satelliteBox != null) {
            satelliteBox.setChecked(satellite);
            trafficBox.setChecked(traffic);
        }
    }
}
