/*
 * Saves the cloud-delivered "push" config and reads it back to decide whether push messages may be
 * shown.
 */
package com.baidu.baidumaps.push;

import com.baidu.mapframework.common.cloudcontrol.CloudControlManager;
import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;

import org.json.JSONException;
import org.json.JSONObject;

public class PushCloudControl implements CloudControlListener {

    @Override
    public void onCloudControlResult(String key, JSONObject json) {
        if ("push".equals(key) && json != null) {
            CloudControlManager.getInstance().saveConfig(key, json);
        }
    }

    public static boolean isPushEnabled() {
        boolean enabled = false;
        try {
            JSONObject json = CloudControlManager.getInstance().getConfig("push");
            if (json != null) {
                // Only an explicit "0" turns push off: a missing "enable" key does not equal "0",
                // so it counts as on; with no saved config, push stays off.
                enabled = !"0".equals(json.optString("enable"));
            }
        } catch (JSONException e) {
        }
        return enabled;
    }
}
