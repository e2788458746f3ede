/*
 * Receives cloud-control pushes for the bikenavi key and stores them through CloudControlManager.
 * It answers per-module on/off questions from the stored config and falls back to enabled when it
 * has no answer.
 */
package com.baidu.baiduwalknavi.cloudcontrol;

import android.util.Log;

import com.baidu.mapframework.common.cloudcontrol.CloudControlManager;
import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;

import org.json.JSONObject;

public class BikeNaviCloudControl implements CloudControlListener {

    private static boolean defaultEnabled = true;
    public static BikeNaviCloudControl getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        static final BikeNaviCloudControl instance = new BikeNaviCloudControl();
    }

    /**
     * 注册导航模块的云控监听器
     */
    public void register() {
        CloudControlManager.getInstance().registerListener("bikenavi", this);
    }

    /**
     * Returns true when no config is stored, the module key is missing, or reading throws.
     * Otherwise only the value 1 enables the module, so {"trackback":0} gives false.
     */
    public boolean isModuleEnabled(String module) {
        try {
            JSONObject jsonObject = CloudControlManager.getInstance().getCloudConfig("bikenavi");
            if (jsonObject == null) {
                return defaultEnabled;
            }

            if (!jsonObject.has(module)) {
                return defaultEnabled;
            }

            if (module != null) {
                return jsonObject.optInt(module) == 1 ? true : false;
            }
        } catch (Exception e) {
        }
        return defaultEnabled;
    }

    @Override
    public void onCloudControlResult(String moduleName, JSONObject jsonObject) {
        Log.e("cloudctl", "onCloudControlResult: " + "command:" + moduleName + "content:" + jsonObject);
        // Only non-null payloads for bikenavi are saved. moduleName must be non-null, because
        // equals is called on it.
        if (moduleName.equals("bikenavi") && jsonObject != null) {
            CloudControlManager.getInstance().saveCloudConfig("bikenavi", jsonObject);
        }
    }
}
