/*
 * Shows or hides the ride-share entry on the map page, depending on whether a city appears under
 * "shunfengcheSupportCity" in the rent-car component's cloud-control content, and tells the caller
 * the result. showWindCarBtn runs this check for the last located city stored in GlobalConfig. It
 * does not register on the EventBus, so visibility changes only when a caller asks or when
 * destroying its state hides the button. Each view is checked for null before use.
 */
package com.baidu.mapframework.common.mapview.action;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.hoticon.RedPointManager;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.SimpleMapLayout;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.util.acd.Binder;
import com.baidu.mapframework.util.acd.Binding;
import com.baidu.mapframework.util.acd.Id;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.util.LogUtil2;

import org.json.JSONArray;
import org.json.JSONObject;

public class WindCarAction implements Binder, Stateful{
    private RelativeLayout mUseCarButton;
    private SimpleMapLayout mParent;
    private View mRedPoint;
    
    public WindCarAction(SimpleMapLayout parent) {
        mParent = parent;
        mUseCarButton = (RelativeLayout) parent.findViewById(R.id.map_windcar_layout);
        mRedPoint = parent.findViewById(R.id.iv_red_windcar);
    }
    
    @Override
    public void onStateCreate() {
        
    }
    
    @Override
    public void onStateDestroy() {
        if(mUseCarButton != null) {
            mUseCarButton.setVisibility(View.GONE);
        }        
    }
    
    @Binding(@Id(R.id.map_windcar_layout))
    private void onWindCarClick(View view) {
        // The click handler only writes a log line.
        LogUtil2.log("onWindCarClick");
    }
    
    @Override
    public void onBinded() {
        
    }
    
    /**
     * Returns true exactly when the city is listed. The red dot is refreshed and true is returned
     * even if the button view is null, but the show log is written only when the button exists.
     */
    public boolean showOrHideUseCarButtonBaseCityId(int cityId) {
        boolean show = false;
        if (cloudSupport(cityId, "shunfengcheSupportCity")) {
            if(mUseCarButton != null){
                mUseCarButton.setVisibility(View.VISIBLE);
                ControlLogStatistics.getInstance().addLog("BaseMapPG.windCarShow");
            }
            showRedPoint();
            show = true;
        } else {
            if(mUseCarButton != null){
                mUseCarButton.setVisibility(View.GONE);
            }      
        }
        return show;
    }
    
    private void showRedPoint() {
        if (mRedPoint != null) {
            if (RedPointManager.getInstance().isWindcarRed()) {
                mRedPoint.setVisibility(View.VISIBLE);
            } else {
                mRedPoint.setVisibility(View.GONE);
            }
        }
    }
    
    private boolean cloudSupport(int city, String key) {
        boolean isSupport = false;

        String targetContent = ComponentManager.getComponentManager().
                getComponentCloudControlContent("map.android.baidu.rentcar");
        // Parses the same structure as the car-service check. For example, if the list holds "289"
        // and the city is 289, it returns true. Malformed JSON or missing fields are logged and
        // give false.
        if(!TextUtils.isEmpty(targetContent) && targetContent.contains(key)) {
            try {
                JSONArray array = new JSONArray(targetContent);
                JSONObject jsonObject  = array.getJSONObject(0);
                JSONObject limitJsonObj = jsonObject.getJSONObject("limit");
                JSONArray citys = limitJsonObj.getJSONArray(key);
                if(citys != null && citys.length() > 0) {
                    for (int i = 0; i < citys.length(); i ++ ) {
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
    
    public boolean showWindCarBtn(){
        // Uses the last located city code rather than the map centre, so the result follows the
        // user's location, not the area being viewed.
        int cityId = GlobalConfig.getInstance().getLastLocationCityCode();
        return showOrHideUseCarButtonBaseCityId(cityId);
    }
}
