/*
 * Answers whether a city code is covered by the "realtimebus" cloud-control configuration, and
 * keeps that configuration up to date. registerListener subscribes the singleton to "realtimebus"
 * commands. onCloudControlResult saves each matching payload through CloudControlManager.
 * isCitySupported later reads that saved config back and scans its "supportCity" array.
 */
package com.baidu.baidumaps.route.input;

import android.text.TextUtils;

import com.baidu.mapframework.common.cloudcontrol.CloudControlManager;
import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;
import com.baidu.platform.comapi.util.LogUtil2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CitySupportChecker implements CloudControlListener {
    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
     */
    private static CitySupportChecker instance = new CitySupportChecker();

    private CitySupportChecker() {
    }

    public static CitySupportChecker getInstance()
    {
        return instance;
    }

    /**
     * Call this before expecting pushed updates; without it, isCitySupported sees only whatever
     * config was already stored.
     */
    public void registerListener() {
        CloudControlManager.getInstance().registerListener("realtimebus", this);
    }

    /**
     * Returns false when no config is stored, "enable" is 0, "supportCity" is missing or empty, or
     * a JSONException occurs. Example: supportCity ["131","289"] with cityCode 289 matches the
     * second entry and returns true.
     */
    public boolean isCitySupported(int cityCode) {
        boolean result = false;
        try {
            JSONObject jsonObject = CloudControlManager.getInstance().getConfig("realtimebus");
            if (jsonObject != null) {
                if (jsonObject.has("enable")) {
                    int enable = jsonObject.getInt("enable");
                    // A missing "enable" key counts as enabled; only an explicit 0 switches the
                    // check off.
                    if (enable == 0) {
                        return result;
                    }
                }
                if (jsonObject.has("supportCity")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("supportCity");
                    if (jsonArray != null && jsonArray.length() != 0) {
                        LogUtil2.d("rtbus", jsonArray.toString());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // optString turns string or numeric entries into text, and parseInt
                            // then compares them as ints.
                            String cityId = jsonArray.optString(i);
                            int cityIdInt = Integer.parseInt(cityId);
                            if (cityCode == cityIdInt) {
                                return true;
                            }
                        }
                        return result;
                    }
                }
            }
        } catch (JSONException e) {

        }
        return result;
    }

    @Override
    public void onCloudControlResult(String command, JSONObject content) {
        // Only "realtimebus" commands with a non-null payload are saved, so other features'
        // configs are never overwritten here.
        if(!TextUtils.isEmpty(command) && content != null && command.equals("realtimebus"))
        {
            CloudControlManager.getInstance().saveConfig(command, content);
        }
    }
}
