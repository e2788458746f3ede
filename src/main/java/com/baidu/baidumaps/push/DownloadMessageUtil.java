/*
 * Shows a notification whose tap opens a URL from the payload through an ACTION_VIEW intent, not
 * through the app's entry intent. onNewPush first runs parsePayload, which fills the title, sound,
 * URL and text fields. It then requires a non-empty title and a valid URL before it builds the
 * notification and posts it under the undefined-push layout id. The parsed values live in instance
 * fields that parsePayload writes and onNewPush reads afterwards, so the two must run in that
 * order on the same instance.
 */
package com.baidu.baidumaps.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.NotificationStyler;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;

import org.json.JSONObject;

public class DownloadMessageUtil extends PushMessageUtil {
    private String title;
    private String content;
    private String clickUrl;
    private String sound;

    public DownloadMessageUtil(Context context) {
        super(context);
    }

    @Override
    protected int getNotificationId() {
        return R.layout.undefined_push_notification;
    }

    @Override
    protected String getUsedFlagKey() {
        return "undefined_notification_used";
    }

    @Override
    public void onNewPush(String strJson) {
        if (isExpired(strJson)) {
            return;
        }

        parsePayload(strJson);
        if (title == null || "".equals(title)) {
            return;
        }

        // A null here also covers a URL that parsePayload rejected as invalid.
        if (clickUrl == null || "".equals(clickUrl)) {
            return;
        }

        NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        long currentTime = System.currentTimeMillis();
        Notification notfy = new Notification(R.drawable.app_icon, title, currentTime);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The URL goes straight into a VIEW intent, so the system picks an app that handles its
        // scheme.
        Uri uri = Uri.parse(clickUrl);
        intent.setData(uri);

        // FLAG_UPDATE_CURRENT with this fixed request code means a newer push replaces the data of
        // the pending intent from the previous one.
        PendingIntent pintent = PendingIntent.getActivity(appContext, R.layout.undefined_push_notification, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notfy = new Notification.Builder(appContext).setSmallIcon(notfy.icon).setTicker(notfy.tickerText).setWhen(notfy.when)
                .setContentTitle(title).setContentText(content).setContentIntent(pintent).build();
        notfy.flags |= Notification.FLAG_AUTO_CANCEL;

        // Only the exact value "default" turns on the default sound.
        if (!TextUtils.isEmpty(sound) && "default".equals(sound)) {
            notfy.defaults = Notification.DEFAULT_SOUND;
        }
        if (NotificationStyler.getInstance().isEnabled() && NotificationStyler.getInstance().isSupported() && getNotificationId() != NotificationStyler.getInstance().getStyledNotificationId()) {
            notfy = NotificationStyler.getInstance().applyStyle(notfy);
        }
        // Uses the same id as OpenLayerUtil, so a push from either replaces the other's visible
        // notification.
        nm.notify(getNotificationId(), notfy);
    }

    @Override
    public void processPush(Bundle bundle, OpenApiController openApiController) {

    }

    /**
     * Expects an "aps" object with "alert" and an optional "sound", and an "ext" object with the
     * URL in "l" and an optional "d" object holding the text "s". A missing required key throws,
     * and the catch ends parsing there, so fields set before the throw keep their new values.
     */
    private void parsePayload(String payload) {
        try {
            JSONObject jsonObj = new JSONObject(payload);
            JSONObject jsonAps = jsonObj.getJSONObject("aps");
            if (null != jsonAps) {
                title = jsonAps.getString("alert");
                sound = jsonAps.optString("sound", "");
            }
            JSONObject jsonExt = jsonObj.getJSONObject("ext");
            clickUrl = jsonExt.getString("l");
            // A string that URLUtil.isValidUrl rejects becomes null, which makes onNewPush drop
            // the push.
            if (!URLUtil.isValidUrl(clickUrl)) {
                clickUrl = null;
            }

            if (jsonExt.has("d")) {
                JSONObject jsonD = jsonExt.getJSONObject("d");
                if (jsonD.has("s")) {
                    content = jsonD.getString("s");
                }
            }
        } catch (Exception e) {
            //do nothing
        }
    }
}
