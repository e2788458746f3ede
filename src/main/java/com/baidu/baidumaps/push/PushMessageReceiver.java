/*
 * Receives push-service broadcasts. MESSAGE intents carry a JSON payload; when push is allowed
 * both by the local switch and by the cloud config, the payload is decoded as UTF-8, typed by
 * ext.t and handed to the matching PushMessageUtil subclass, which posts the notification. RECEIVE
 * intents go to PushRegistrar, which handles bind and unbind results. After dispatch, the
 * handler's notification id is recorded with NotificationStyler, and unless ext.mc is 0 the
 * new-message flag and the red dots are raised.
 */
package com.baidu.baidumaps.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.baidumaps.common.hoticon.RedPointManager;
import com.baidu.baidumaps.common.util.NotificationStyler;
import com.baidu.baidumaps.ugc.usercenter.util.UserCenterConfig;
import com.baidu.platform.comapi.util.LogUtil2;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度地图Push接收
 * 
 */
public class PushMessageReceiver extends BroadcastReceiver {
    private static String TAG = "PushMessageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the two push-service actions are handled; any other intent is ignored.
        if (intent != null
                && ("com.baidu.android.pushservice.action.MESSAGE".equals(intent.getAction())
                        || "com.baidu.android.pushservice.action.RECEIVE".equals(intent.getAction()))) {
            if ("com.baidu.android.pushservice.action.MESSAGE".equals(intent.getAction())) {
                // Both switches must allow push; otherwise the message is dropped without any
                // notification.
                if (PushManager2.getInstance(context).isEnabled() && PushCloudControl.isPushEnabled()) {
                    byte[] json;
                    // getExtras() may be null or may lack the key; any exception is logged and
                    // treated as an empty payload.
                    try {
                        // receive content array
                        json = intent.getExtras().getByteArray("message");
                    } catch (Exception e) {
                        LogUtil2.log(TAG, e.getMessage());
                        json = null;
                    }
                    if (json != null) {
                        try {
                            // receive content
                            String strJson = new String(json, "UTF-8");

                            // get push type
                            String pushType = parsePushType(strJson);
                            // Invalid JSON or a missing ext.t gives null, and the message is
                            // dropped before any handler runs.
                            if (pushType == null) {
                                return;
                            }

                            dispatchPush(context, pushType, strJson);
                        } catch (UnsupportedEncodingException e1) {
                            LogUtil2.log(TAG, e1.getMessage());
                        }
                    }
                }
            } else if ("com.baidu.android.pushservice.action.RECEIVE".equals(intent.getAction())) {
                PushRegistrar.getInstance(context).handleReceiveIntent(intent);
            }
        }
    }

    /**
     * Maps ext.t to a handler, for example "view" to ViewMessageUtil; any type not listed here,
     * including new ones, falls back to UndefinedMessageUtil.
     */
    private void dispatchPush(Context context, String pushType, String strJson) {
        PushMessageUtil pushMessageUtil;

        if ("discount".equals(pushType)) {
            pushMessageUtil = new DiscountUtil(context);
        } else if ("bd2".equals(pushType)) {
            pushMessageUtil = new NearbySearchUtil(context);
        } else if ("groupon".equals(pushType)) {
            pushMessageUtil = new GrouponUtil(context);
        } else if ("lyr".equals(pushType)) {
            pushMessageUtil = new OpenLayerUtil(context);
        } else if ("view".equals(pushType)) {
            pushMessageUtil = new ViewMessageUtil(context);
        } else if ("download".equals(pushType)) {
            pushMessageUtil = new DownloadMessageUtil(context);
        } else if ("short".equals(pushType)) {
            pushMessageUtil = new ShortMessageUtil(context);
        } else {
            pushMessageUtil = new UndefinedMessageUtil(context);
        }

        // The styler must be initialised before onNewPush, because the handlers query its
        // isEnabled, isSupported and styled id while building the notification.
        NotificationStyler.getInstance().init(context);
        if (pushMessageUtil != null) {
            pushMessageUtil.onNewPush(strJson);
        }

        // Runs even when the handler returned early on an expired or untitled payload, so the id
        // is recorded whether or not a notification was posted.
        NotificationStyler.getInstance().setNotificationId(pushMessageUtil.getNotificationId());

        if (isMcEnabled(strJson)) {
            UserCenterConfig.getInstance().setNewMsg(true);
            // When the main-map "mine" dot is already red and the nav flag is off, the nav flag
            // stays off; in every other case both flags are set.
            if (RedPointManager.getInstance().isMainMapMineRed() && !RedPointManager.getInstance().isNavRedFlag()) {
                RedPointManager.getInstance().setNavRedFlag(false);
            } else { // 一旦有新消息到来都要进行红点标记
                RedPointManager.getInstance().setNavRedFlag(true);
                RedPointManager.getInstance().setMainMapMineRed(true);
            }
        }

    }

    /**
     * Returns ext.t, or null when the JSON is invalid or ext or t is missing.
     */
    private String parsePushType(String strJson) {
        String pushType = null;
        try {
            JSONObject jsonObj = new JSONObject(strJson);
            pushType = jsonObj.getJSONObject("ext").getString("t");
        } catch (Exception e) {
            LogUtil2.log(TAG, e.getMessage());
        }
        return pushType;
    }

    /**
     * Defaults to true; only a present ext.mc equal to 0 gives false. For example {"ext":{"mc":0}}
     * gives false, while {"ext":{}} throws inside and stays true.
     */
    private boolean isMcEnabled(String strJson) {
        boolean enabled = true;
        try {
            JSONObject jsonObj = new JSONObject(strJson);
            if (jsonObj.getJSONObject("ext").getInt("mc") == 0) {
                enabled = false;
            }
        } catch (JSONException e) {
            LogUtil2.log(TAG, e.getMessage());
        }
        return enabled;
    }
}
