package com.baidu.platform.comapi.cloudcontrol;

import org.json.JSONObject;

/**
 * 云控制事件通知类
 *
 */
public interface CloudControlListener {
    /**
     * 云控制事件通知
     *
     * @param type 类型
     * @param data 对应该类型的数据
     */
    void onCloudControlResult(String type, JSONObject data);
}
