/*
 * Receives the "prompt" cloud control command, stores its JSON through CloudControlManager's
 * cache, and answers switch lookups from that stored copy. init must run for new data to arrive;
 * lookups before anything has been saved return the default.
 */
package com.baidu.mapframework.common.cloud.prompt;

import com.baidu.mapframework.common.cloudcontrol.CloudControlManager;
import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云控下发的功能开关（命令 "prompt"）：各开关按名字取，值为 1/0 或 true/false
 */
public class PromptConfig implements CloudControlListener {
    public static final String CLOUD_KEY = "prompt";

    private static final PromptConfig INSTANCE = new PromptConfig();

    public static PromptConfig getInstance() {
        return INSTANCE;
    }

    /** 登记云控监听；结果到来时存下 */
    public void init() {
        CloudControlManager.getInstance().registerListener(CLOUD_KEY, this);
    }

    @Override
    public void onCloudControlResult(String type, JSONObject data) {
        // Other command types and null data are ignored.
        if (CLOUD_KEY.equals(type) && data != null) {
            CloudControlManager.getInstance().saveConfig(CLOUD_KEY, data);
        }
    }

    private JSONObject config() {
        try {
            // Stored text that does not parse as JSON counts as no config, so lookups return the
            // default.
            return CloudControlManager.getInstance().getConfig(CLOUD_KEY);
        } catch (JSONException e) {
            return null;
        }
    }

    /** 开关打开（1 或 true）；没有下发时为关 */
    public boolean isEnabled(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        JSONObject cfg = config();
        if (cfg == null || !cfg.has(key)) {
            return def;
        }
        // A Boolean is used as is; a Number is true when its intValue is non-zero, so 2 gives true
        // and 0.5 gives false; anything else is true only as "1" or "true" in any case, so "yes"
        // and JSON null are false.
        Object v = cfg.opt(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() != 0;
        }
        String s = String.valueOf(v);
        return "1".equals(s) || "true".equalsIgnoreCase(s);
    }
}
