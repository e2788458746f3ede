package com.baidu.mapframework.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapframework.common.mapview.MapLayerLayout;
import com.baidu.mapframework.common.mapview.MapViewConfig;

/**
 * The map layer panel: hosts MapLayerLayout (satellite, 2D and 3D modes and the layer list).
 */
public class MapLayerWindowFragment extends Fragment {
    private String pageTag = "";
    private MapLayerLayout layerLayout;

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag == null ? "" : pageTag;
        if (layerLayout != null) {
            layerLayout.setPageTag(this.pageTag);
        }
    }

    /**
     * Reads the layers now shown on the map, before the panel shows.
     */
    public void prepareData() {
        if (layerLayout != null) {
            layerLayout.refreshLayerList();
            // the map was laid flat elsewhere (the compass): the panel shows 2D
            if (MapViewConfig.getInstance().getMapMode() == MapViewConfig.MapMode._2D) {
                layerLayout.set2DMode();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layerLayout = new MapLayerLayout(getActivity());
        layerLayout.setPageTag(pageTag);
        return layerLayout;
    }
}
