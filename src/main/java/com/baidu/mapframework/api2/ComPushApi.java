/*
 * Subscribes and unsubscribes light apps by app id and channel, or by API key with a JSON
 * parameter string, reporting through a PushCallback; the getters return subscriptions as strings.
 */
package com.baidu.mapframework.api2;

import com.baidu.mapframework.api2.PushCallback;

/**
 * Light-app push subscriptions for components.
 */
public interface ComPushApi {

    void subscribeLight(String appid, String channelId, boolean addShortcut, PushCallback pushCallback);

    void unsubscribeLight(String appid, String channelId, PushCallback pushCallback);

    void subscribeLightByApiKey(String apikey, String channelId, boolean addShortcut, String paramJson, PushCallback pushCallback);

    String getSubscribedApps();

    String getSubscribedAppids();

    String getSubscribedAppinfos(String appids);
}
