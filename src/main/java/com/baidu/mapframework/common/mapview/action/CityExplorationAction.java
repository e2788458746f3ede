/*
 * Controls a map button that opens a city-exploration page through the component manager, along
 * with the red dot on that button. The button is shown only while all four conditions hold: the
 * network is up, the current city id equals HK_CITYID or TAIBEI_CITYID, the map level is above
 * TEN_MILE_LEVEL, and enableBtn has switched the feature on. Both enableBtn and the CityInfoEvent
 * handler evaluate that test. The click handler sends the known city id to the opened page.
 * onStateCreate and onStateDestroy register and unregister with the default EventBus, so they must
 * be called in pairs.
 */
package com.baidu.mapframework.common.mapview.action;

import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.event.CityInfoEvent;
import com.baidu.baidumaps.common.hoticon.RedPointManager;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.SimpleMapLayout;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.util.acd.Binder;
import com.baidu.mapframework.util.acd.Binding;
import com.baidu.mapframework.util.acd.Id;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.util.NetworkUtil;

import de.greenrobot.event.EventBus;

public class CityExplorationAction implements Binder, Stateful {

    /**
     * Set only by enableBtn, and both visibility checks require it, so the button stays hidden
     * until enableBtn(true) has been called.
     */
    private boolean showCityExplor = false;
    private static final int HK_CITYID = 2912;
    private static final int TAIBEI_CITYID = 9002;

    /**
     * City id from the last CityInfoEvent; 0 means none has arrived yet, and initMapCity then
     * falls back to the map center city.
     */
    private int mapCity = 0;
    private SimpleMapLayout mParent;
    private RelativeLayout mCityExplorButton;
    private View mRedPoint;
    private static final int TEN_MILE_LEVEL = 10;

    public CityExplorationAction(SimpleMapLayout parent) {
        mParent = parent;
        mCityExplorButton = (RelativeLayout) parent.findViewById(R.id.map_cityexplor_layout);
        mRedPoint = parent.findViewById(R.id.iv_red_cityexplor);
    }

    private void initMapCity() {
        // The map center is read only while no city is known, so a city set by an event is never
        // overwritten here.
        if (mapCity == 0) {
            mapCity = MapInfoProvider.getMapInfo().getMapCenterCity();
        }
    }

    @Override
    public void onStateCreate() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStateDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBinded() {
        
    }

    @Binding(@Id(R.id.map_cityexplor_layout))
    private void onCityExplorClick(View view) {
        ControlLogStatistics.getInstance().addLog("BaseMapPG.cityExplore");
        ComRequest comRequest = new DefaultComRequestFactory().newComRequest(
                "map.android.baidu.international", "DISPATCH");
        ComBaseParams param = new ComBaseParams();
        param.setTargetParameter("international_city_explore_mappage");
        // Fills mapCity before it is sent, for a click that comes before any CityInfoEvent.
        initMapCity();
        param.putBaseParameter("city_id", mapCity);
        comRequest.setParams(param);
        try {
            ComponentManager.getComponentManager().dispatch(comRequest);
        } catch (ComException e) {
            // A failed dispatch hides the button so it is not offered again; the red-dot code
            // below still runs.
            showExplorButton(false);
        }
        // The dot is cleared both on screen (the same view as mRedPoint) and in RedPointManager,
        // so later calls to showRedPoint keep it hidden.
        if (RedPointManager.getInstance().isCityExplorRed()) {
            mCityExplorButton.findViewById(R.id.iv_red_cityexplor).setVisibility(View.GONE);
            RedPointManager.getInstance().setCityExplorRed(false);
        }
    }

    public void showExplorButton(boolean visibility) {
        // Null when the layout has no such view; in that case neither the button nor the red dot
        // is touched.
        if (mCityExplorButton != null) {
            if (visibility) {
                mCityExplorButton.setVisibility(View.VISIBLE);
            } else {
                mCityExplorButton.setVisibility(View.GONE);
            }
            showRedPoint();
        }
    }

    void onEventMainThread(CityInfoEvent cityInfoEvent) {
        mapCity = cityInfoEvent.getCityInfo().mCityCode;
        // The level is truncated to int, so a level of 10.9 becomes 10 and fails the
        // greater-than-TEN_MILE_LEVEL test; only levels from 11 up pass.
        int curLevel = (int) MapInfoProvider.getMapInfo().getMapLevel();
        if (NetworkUtil.isNetworkAvailable(MapSdk.getAppContext())
                && (mapCity == HK_CITYID || mapCity == TAIBEI_CITYID)
                && curLevel > TEN_MILE_LEVEL && showCityExplor) {
            showExplorButton(true);
            // The show log is written, tagged with the city id, on every event that qualifies.
            ControlLogStatistics.getInstance().addArg("cid", mapCity);
            ControlLogStatistics.getInstance().addLog("BaseMapPG.cityExploreShow");
        } else {
            showExplorButton(false);
        }
        // Repeats the red-dot refresh so that it also runs when mCityExplorButton is null and
        // showExplorButton skipped it.
        showRedPoint();
    }

    private void showRedPoint() {
        // Mirrors the flag kept in RedPointManager; the click handler is what clears that flag.
        boolean showRedPoint = RedPointManager.getInstance().isCityExplorRed();
        if (showRedPoint) {
            mRedPoint.setVisibility(View.VISIBLE);
        } else {
            mRedPoint.setVisibility(View.GONE);
        }
    }

    public void enableBtn(boolean isOpenApp) {
        // Stored even when the other conditions fail, so a later CityInfoEvent can still show the
        // button.
        showCityExplor = isOpenApp;
        MapInfo mapInfo = MapInfoProvider.getMapInfo();
        if (NetworkUtil.isNetworkAvailable(MapSdk.getAppContext())
                && (mapInfo.getMapCenterCity() == HK_CITYID || mapInfo.getMapCenterCity() == TAIBEI_CITYID)
                && mapInfo.getMapLevel() > TEN_MILE_LEVEL && showCityExplor) {
            mCityExplorButton.setVisibility(View.VISIBLE);
            ControlLogStatistics.getInstance().addArg("cid", mapInfo.getMapCenterCity());
            ControlLogStatistics.getInstance().addLog("BaseMapPG.cityExploreShow");
        }
        showRedPoint();
    }
}
