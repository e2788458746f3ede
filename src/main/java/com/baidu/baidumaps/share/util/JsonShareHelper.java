package com.baidu.baidumaps.share.util;

import android.app.Activity;
import android.view.View;

import com.baidu.baidumaps.share.ShareCallbackEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Shares what a web page asks for in one JSON object; its keys are the parameters of
 * ParamsShareHelper. Text that is no JSON object fails the share at once.
 */
public final class JsonShareHelper {
    private JsonShareHelper() {
    }

    public static void share(String json, View page, Activity activity, long shareId) {
        HashMap<String, String> params = new HashMap<String, String>();
        try {
            JSONObject obj = new JSONObject(json == null ? "" : json);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, obj.optString(key));
            }
        } catch (JSONException e) {
            EventBus.getDefault().post(new ShareCallbackEvent(shareId, 2));
            return;
        }
        ParamsShareHelper.share(params, page, activity, shareId);
    }
}
