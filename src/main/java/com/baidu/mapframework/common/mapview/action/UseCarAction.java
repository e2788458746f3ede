/*
 * Shows or hides the car-service entry on the map page, depending on whether the current city
 * appears in cloud-control city lists for the rent-car component. A city qualifies if it is listed
 * under either "uberSupportCity" or "shunfengcheSupportCity". enableBtn sets the enabled flag and
 * checks the map controller's city at once. On its first call it also schedules a second check
 * three seconds later using the map centre city. While the object is registered, each
 * CityInfoEvent reruns the same check. Only onStateDestroy changes visibility while the action is
 * disabled, by hiding the button.
 */
package com.baidu.mapframework.common.mapview.action;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.event.CityInfoEvent;
import com.baidu.baidumaps.common.hoticon.RedPointManager;
import com.baidu.baidumaps.component.ComponentLauncher;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.mapview.SimpleMapLayout;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.util.acd.Binder;
import com.baidu.mapframework.util.acd.Binding;
import com.baidu.mapframework.util.acd.Id;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.util.LogUtil2;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

public class UseCarAction implements Binder, Stateful {

    private RelativeLayout mUseCarButton;
    private SimpleMapLayout mParent;
    private View mRedPoint;
    /**
     * Makes the delayed recheck happen on the first enableBtn call only.
     */
    private boolean isFirstComeIn = true;
    /**
     * Gates showOrHideUseCarButtonBaseCityId; while false, the visibility is left as it is.
     */
    private boolean mEnable = false;

    public UseCarAction(SimpleMapLayout parent) {
        mParent = parent;
        mUseCarButton = (RelativeLayout) parent.findViewById(R.id.map_usecar_layout);
        mRedPoint = parent.findViewById(R.id.iv_red_usecar);
    }


    @Override
    public void onStateCreate() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStateDestroy() {
        EventBus.getDefault().unregister(this);
        mUseCarButton.setVisibility(View.GONE);
    }

    @Binding(@Id(R.id.map_usecar_layout))
    private void onUseCarClick(View view) {
        ControlLogStatistics.getInstance().addLog("BaseMapPG.carClick");
        ComponentLauncher.launch("map.android.baidu.rentcar", "map_main_page_yongche", null);
        // The click clears the red-dot flag, but the dot view itself changes only the next time
        // the button is shown.
        RedPointManager.getInstance().setUsecarRed(false);
    }

    @Override
    public void onBinded() {
    }

    public void showOrHideUseCarButtonBaseCityId(int cityId) {
        // When disabled the method returns without touching either view, so the button keeps
        // whatever visibility it had.
        if (mEnable) {
            if(!cloudSupport(cityId, "uberSupportCity") && !cloudSupport(cityId, "shunfengcheSupportCity")){
                mUseCarButton.setVisibility(View.GONE);
            } else {
                mUseCarButton.setVisibility(View.VISIBLE);
                // carShow is logged every time the button is shown, including repeated shows for
                // the same city.
                ControlLogStatistics.getInstance().addLog("BaseMapPG.carShow");
                showRedPoint();
            }
        }
    }

    private void showRedPoint() {
        if (RedPointManager.getInstance().isUsecarRed()) {
            mRedPoint.setVisibility(View.VISIBLE);
        } else {
            mRedPoint.setVisibility(View.GONE);
        }
    }

    private void onEventMainThread(CityInfoEvent info) {
        int cityId = info.getCityInfo().mCityCode;
        showOrHideUseCarButtonBaseCityId(cityId);
    }

    private boolean cloudSupport(int city, String key) {
        boolean isSupport = false;

        String targetContent = ComponentManager.getComponentManager().getComponentCloudControlContent("map.android.baidu.rentcar");
        // The substring test is a quick prefilter: content that never mentions the key is not
        // parsed at all.
        if (!TextUtils.isEmpty(targetContent) && targetContent.contains(key)) {
            try {
                // Expected shape: a JSON array whose first object has a "limit" object mapping the
                // key to an array of city codes, compared as strings. For example, city 131
                // matches the entry "131". Any parse error or missing field is logged and gives
                // false.
                JSONArray array = new JSONArray(targetContent);
                JSONObject jsonObject = array.getJSONObject(0);
                JSONObject limitJsonObj = jsonObject.getJSONObject("limit");
                JSONArray citys = limitJsonObj.getJSONArray(key);
                if (citys != null && citys.length() > 0) {
                    for (int i = 0; i < citys.length(); i++) {
                        if (citys.getString(i).equals(String.valueOf(city))) {
                            isSupport = true;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil2.log(e.getMessage());
            }
        }
        return isSupport;
    }

    public void enableBtn(boolean visible) {
        mEnable = visible;
        MapController mapController = MapViewFactory.getInstance().getMapView().getController();
        int cityId = mapController.getVMPMapCityCode();
        showOrHideUseCarButtonBaseCityId(cityId);

        if (isFirstComeIn) {
            // A main-looper handler runs the delayed check on the UI thread. The check uses the
            // city from MapInfoProvider's map centre instead of the controller's code, and it
            // still respects mEnable as it is when the check runs.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int cityId = MapInfoProvider.getMapInfo().getMapCenterCity();
                    showOrHideUseCarButtonBaseCityId(cityId);
                }
            }, 3000);
            // Cleared right after scheduling, so later calls only do the immediate check.
            isFirstComeIn = false;
        }
    }
}
