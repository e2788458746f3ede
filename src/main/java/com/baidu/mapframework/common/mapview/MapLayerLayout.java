/*
 * A panel for choosing the base-map mode (satellite, 2D or 3D) and for turning overlay layers on
 * and off. On attach it checks the button that matches the mode stored in MapViewConfig and
 * rebuilds the layer list. Only then does it add the listeners, so restoring the state neither
 * logs a tap nor applies the mode again. Detaching removes the listeners. When a button becomes
 * checked, the mode is written to MapViewConfig and the shared map view is adjusted. set2DMode
 * lets callers check the 2D button without running that button's work.
 */
package com.baidu.mapframework.common.mapview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.common.beans.HeatMapLayerButtonEvent;
import com.baidu.mapframework.common.beans.RecommandLayerButtonEvent;
import com.baidu.mapframework.common.beans.map.FavLayerHideEvent;
import com.baidu.mapframework.common.beans.map.FavLayerShowUpdateEvent;
import com.baidu.mapframework.common.beans.map.HotLayerHideEvent;
import com.baidu.mapframework.common.beans.map.HotLayerShowEvent;
import com.baidu.mapframework.common.beans.map.IndoorFloorEvent;
import com.baidu.mapframework.common.beans.map.RecommandLayerHideEvent;
import com.baidu.mapframework.common.beans.map.RecommandLayerShowEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.dataengine.MapDataEngine;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 地图图层切换界面
 */
public class MapLayerLayout extends RelativeLayout implements CompoundButton.OnCheckedChangeListener {
    private static final int MAX_SAT_LEVEL = 19;
    private CompoundButton mSatelliteCompoundButton;
    private CompoundButton m2DCompoundButton;
    private CompoundButton m3DCompoundButton;
    private MapGLSurfaceView mMapView;
    private MapViewConfig mMapViewConfig;
    private ListView mLayerListView;
    private MapLayerAdapter mAdapter;

    private String mPageTag;

    /**
     * This flag is false only during set2DMode's setChecked call. It makes the 2D branch skip its
     * work and then reset the flag to true.
     */
    private boolean mSet2DMode = true;

    public MapLayerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public MapLayerLayout(Context context) {
        this(context, null);
    }

    public MapLayerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.map_layer, this);

        // The map view comes from the factory's single instance, so every change made here affects
        // the map that other pages display.
        mMapView = MapViewFactory.getInstance().getMapView();
        mMapViewConfig = MapViewConfig.getInstance();

        mSatelliteCompoundButton = (CompoundButton) findViewById(R.id.layer_satellite);
        m2DCompoundButton = (CompoundButton) findViewById(R.id.layer_2d);
        m3DCompoundButton = (CompoundButton) findViewById(R.id.layer_3d);

        mLayerListView = (ListView) findViewById(R.id.lv_layer);
    }

    /**
     * 卫星模式只能放大到19级
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the button that became checked acts, and callbacks for unchecking are ignored. The
        // status read here is used by the 2D and 3D branches.
        if (isChecked) {
            MapStatus mapStatus = mMapView.getMapStatus();
            switch (buttonView.getId()) {
                case R.id.layer_satellite:
                    addLogArg(mPageTag + ".satelliteLayButton");
                    MapStatus status = mMapView.getMapStatus();
                    // For example, a level of 20.5 is clamped to 19, applied, and an
                    // IndoorFloorEvent(null, false) is posted. At level 18 nothing is posted.
                    if (status.level > MAX_SAT_LEVEL) {
                        status.level = MAX_SAT_LEVEL;
                        mMapView.setMapStatus(status);
                        EventBus.getDefault().post(new IndoorFloorEvent(null, false));
                    }
                    MapViewConfig.getInstance().setMapMode(MapViewConfig.MapMode.SATELLITE);
                    mMapView.setSatellite(true);
                    break;
                case R.id.layer_2d:
                    // When set2DMode cleared the flag, logging, the mode write and the tilt are
                    // all skipped, and only the flag is restored.
                    if (mSet2DMode) {
                        addLogArg(mPageTag + ".2dLayButton");
                        MapViewConfig.getInstance().setMapMode(MapViewConfig.MapMode._2D);
                        mMapView.setSatellite(false);
                        // An overlooking of 0 animates the map flat over 300 ms. The 3D branch
                        // animates to -65 instead.
                        mapStatus.overlooking = 0;
                        mMapView.animateTo(mapStatus, 300);
                    } else {
                        mSet2DMode = true;
                    }
                    break;
                case R.id.layer_3d:
                    addLogArg(mPageTag + ".3dLayButton");
                    MapViewConfig.getInstance().setMapMode(MapViewConfig.MapMode._3D);
                    mMapView.setSatellite(false);
                    mapStatus.overlooking = -65;
                    mMapView.animateTo(mapStatus, 300);
                    break;
            }
        }
    }

    private void addLogArg(String log) {
        // The codes are NORMAL 0, FOLLOWING 1 and COMPASS 2. LOCATING leaves st empty. The centre
        // and zoom level are truncated to int.
        String st = "";
        switch (mMapViewConfig.getPositionStatus()) {
            case NORMAL:
                st = "0";
                break;
            case FOLLOWING:
                st = "1";
                break;
            case COMPASS:
                st = "2";
                break;
        }
        MapStatus mapStatus = mMapView.getMapStatus();
        ControlLogStatistics.getInstance().addArg("cx", (int) mapStatus.centerPtX);
        ControlLogStatistics.getInstance().addArg("cy", (int) mapStatus.centerPtY);
        ControlLogStatistics.getInstance().addArg("lv", (int) mapStatus.level);
        ControlLogStatistics.getInstance().addArg("st", st);
        ControlLogStatistics.getInstance().addLog(log);
    }

    public void set2DMode() {
        // If the 2D button is not checked yet, clearing the flag makes the callback that
        // setChecked(true) fires skip its work. In that case MapViewConfig and the map view are
        // not touched. If the button is already checked, no callback fires. Either way the flag
        // ends true.
        if (!m2DCompoundButton.isChecked()) {
            mSet2DMode = false;
        }
        m2DCompoundButton.setChecked(true);
        mSet2DMode = true;
    }

    public void setPageTag(String pageTag) {
        mPageTag = pageTag;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // No listeners are attached at this point, on first attach or after onDetachedFromWindow,
        // so these setChecked calls have no side effects.
        switch (MapViewConfig.getInstance().getMapMode()) {
            case _2D: {
                m2DCompoundButton.setChecked(true);
            }
            break;

            case SATELLITE: {
                mSatelliteCompoundButton.setChecked(true);
            }
            break;

            case _3D: {
                m3DCompoundButton.setChecked(true);
            }
            break;
        }

        // The list is rebuilt on every attach, so rows appear or disappear as the hot-map city
        // data and the recommendation switch change.
        refreshLayerList();

        mSatelliteCompoundButton.setOnCheckedChangeListener(MapLayerLayout.this);
        m2DCompoundButton.setOnCheckedChangeListener(MapLayerLayout.this);
        m3DCompoundButton.setOnCheckedChangeListener(MapLayerLayout.this);
    }

    /**
     * The favourite row is always added. The heat row is added only when getHotMapCityInfo() is
     * true, and the recommendation row only when isRecommandSwitchShow() is true. Each row's
     * on/off check reads GlobalConfig when it is called, not when the list is built.
     */
    public void refreshLayerList() {
        if (mLayerListView != null) {
            ArrayList<MapLayerModel> list = new ArrayList<MapLayerModel>();

            final GlobalConfig globalConfig = GlobalConfig.getInstance();
            list.add(new MapLayerModel(new LayerOnOffInterface() {
                @Override
                public boolean isLayerOnOff() {
                    return globalConfig.isFavouriteLayerOn();
                }

                @Override
                public boolean isLayerNewOnOff() {
                    return false;
                }
            }, R.drawable.map_layer_fav, getContext().getString(R.string.layer_fav), new FavLayerShowUpdateEvent(), new FavLayerHideEvent(), "showFavoriteButton"));

            if (MapDataEngine.getInstance().getHotMapCityInfo()) {
                list.add(new MapLayerModel(new LayerOnOffInterface() {
                    @Override
                    public boolean isLayerOnOff() {
                        return globalConfig.isHotMapLayerOn();
                    }

                    @Override
                    public boolean isLayerNewOnOff() {
                        return false;
                    }
                }, R.drawable.map_layer_hot, getContext().getString(R.string.layer_heat), new HotLayerShowEvent(), new HotLayerHideEvent(), "heatMapButton", new HeatMapLayerButtonEvent()));
            }

            if (globalConfig.isRecommandSwitchShow()) {
                list.add(new MapLayerModel(new LayerOnOffInterface() {
                    @Override
                    public boolean isLayerOnOff() {
                        return globalConfig.isRecommandLayerOn();
                    }

                    @Override
                    public boolean isLayerNewOnOff() {
                        return false;
                    }
                }, R.drawable.map_layer_zhineng, getContext().getString(R.string.layer_recommand), new RecommandLayerShowEvent(), new RecommandLayerHideEvent(), "", new RecommandLayerButtonEvent()));
            }

            // A new adapter replaces the old one on every refresh.
            mAdapter = new MapLayerAdapter(list, getContext());
            mLayerListView.setAdapter(mAdapter);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The listeners are cleared so that the restore on the next attach does not trigger them.
        mSatelliteCompoundButton.setOnCheckedChangeListener(null);
        m2DCompoundButton.setOnCheckedChangeListener(null);
        m3DCompoundButton.setOnCheckedChangeListener(null);
    }
}
