/*
 * Handles "view" pushes. It posts a notification titled with aps.alert, with text from ext.d.s and
 * an optional default sound, and its tap intent always carries push_type, mi and mid. A tap only
 * logs the click and marks the message read, with no navigation. The notification id is fixed, so
 * each new view push replaces the previous notification.
 */
package com.baidu.baidumaps.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.NotificationStyler;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;

import org.json.JSONObject;

public class ViewMessageUtil extends PushMessageUtil {

    /**
     * These keep their values between calls on one instance; a failed parse leaves earlier values
     * in place.
     */
    private String title;
    private String content;
    private String sound;

    protected ViewMessageUtil(Context context) {
        super(context);
    }

    @Override
    public void onNewPush(String strJson) {
        // Expired payloads post nothing.
        if (isExpired(strJson)) {
            return;
        }

        parseNotification(strJson);
        // A missing title, for example when aps is absent, means no notification.
        if (title == null || "".equals(title)) {
            return;
        }

        NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new Notification(R.drawable.app_icon, title, System.currentTimeMillis());
        Intent intent = EntryHelper.getEntryIntent();

        // 填充参数
        Bundle bundle = new Bundle();
        bundle.putString("push_type", getClassName());
        bundle.putString("mi", getMessageInfo(strJson));
        bundle.putString("mid", getMessageId(strJson));

        intent.putExtras(bundle);

        // With a fixed request code and FLAG_UPDATE_CURRENT, a single PendingIntent is reused and
        // its extras are overwritten by the latest push.
        PendingIntent pintent = PendingIntent.getActivity(appContext, getNotificationId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        notification = new Notification.Builder(appContext).setSmallIcon(notification.icon).setTicker(notification.tickerText).setWhen(notification.when)
                .setContentTitle(title).setContentText(content).setContentIntent(pintent).build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        if (!TextUtils.isEmpty(sound) && "default".equals(sound)) {
            notification.defaults = Notification.DEFAULT_SOUND;
        }

        // 如果支持通知栏新样式并且平台可能替换掉图标
        if (NotificationStyler.getInstance().isEnabled() && NotificationStyler.getInstance().isSupported()) {
            // 通知栏其他类型通知使用的是默认样式
            if (getNotificationId() != NotificationStyler.getInstance().getStyledNotificationId())
 {
                notification = NotificationStyler.getInstance().applyStyle(notification);
            }
        }

        // Unlike UndefinedMessageUtil, an exception from notify is not caught here.
        nm.notify(getNotificationId(), notification);
    }

    @Override
    public void processPush(final Bundle bundle, final OpenApiController controller) {
        // Only logs the click and clears the flags and reports the read; the controller is not
        // used.
        reportClick(bundle);
        markMessageRead(bundle);
    }

    @Override
    protected int getNotificationId() {
        // A layout resource id serves as a constant notification id, the same for every view push.
        return R.layout.undefined_push_notification;
    }

    @Override
    protected String getUsedFlagKey() {
        // Same key as UndefinedMessageUtil, so shouldUpdateTimestamp keeps a single stored
        // timestamp for both handlers.
        return "undefined_notification_used";
    }

    private void parseNotification(String strJson) {
        try {
            JSONObject jsonObj = new JSONObject(strJson);
            JSONObject jsonAps = jsonObj.getJSONObject("aps");
            if (jsonAps != null) {
                title = jsonAps.getString("alert");
                // The sound defaults to ""; ext.l is not read, so this handler never has a click
                // URL.
                sound = jsonAps.optString("sound", "");
            }
            JSONObject ext = jsonObj.getJSONObject("ext");
            if (ext.has("d")) {
                JSONObject d = ext.getJSONObject("d");
                if (d.has("s")) {
                    content = d.getString("s");
                }
            }
        } catch (Exception e) {
        }
    }
}
