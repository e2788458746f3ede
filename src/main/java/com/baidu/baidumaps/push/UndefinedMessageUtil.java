/*
 * Default handler for push types the receiver does not map, and the parent of ShortMessageUtil.
 * onNewPush parses aps.alert, aps.sound, ext.d.s and ext.l into fields. It then posts a
 * notification whose tap intent carries the URL and message ids only when ext.l is present, and
 * clears the title and URL afterwards. processPush routes map-scheme URLs to the open-API handler
 * and rejects invalid URLs. It opens any other valid URL in a web page once location is ready,
 * with city, account and location parameters added.
 */
package com.baidu.baidumaps.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.NotificationStyler;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.LocationWaiter;
import com.baidu.baidumaps.entry.navigation.PageRedirector;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUrlHandler;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.platform.comapi.util.LogUtil2;

import org.json.JSONObject;

public class UndefinedMessageUtil extends PushMessageUtil {
    /**
     * Taken from the current time in milliseconds, truncated to int, and fixed for the instance;
     * since the receiver creates a new instance per push, separate pushes usually get separate
     * ids.
     */
    protected int notificationId = (int) System.currentTimeMillis();
    protected String title;
    protected String content;
    protected String sound;
    protected String clickUrl;

    public UndefinedMessageUtil(Context context) {
        super(context);
    }

    @Override
    public void onNewPush(String strJson) {
        if (isExpired(strJson)) {
            return;
        }
        parseNotification(strJson);
        // A parse failure leaves the title null, so nothing is posted.
        if (title == null || "".equals(title)) {
            return;
        }
        NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // This first Notification only carries the icon, ticker and time into the Builder below.
        Notification notification = new Notification(R.drawable.app_icon, title, System.currentTimeMillis());
        Intent intent = EntryHelper.getEntryIntent();

        // Without a click URL the intent gets no push extras at all.
        if (!TextUtils.isEmpty(clickUrl)) {
            // 填充参数
            Bundle bundle = new Bundle();
            bundle.putString("push_type", getClassName());
            long currentTimeStamp = System.currentTimeMillis();
            bundle.putLong("timestamp", currentTimeStamp);
            bundle.putString("url", clickUrl);
            // 推送消息统计

            bundle.putString("mi", getMessageInfo(strJson));
            bundle.putString("mid", getMessageId(strJson));

            intent.putExtras(bundle);
        }

        // The request code is the notification id, so each notification gets its own
        // PendingIntent; FLAG_UPDATE_CURRENT replaces the extras of a matching one.
        PendingIntent pintent = PendingIntent.getActivity(appContext, getNotificationId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification = new Notification.Builder(appContext).setSmallIcon(notification.icon).setTicker(notification.tickerText).setWhen(notification.when)
                .setContentTitle(title).setContentText(content).setContentIntent(pintent).build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Only the literal "default" turns on the default sound; any other value stays silent.
        if (!TextUtils.isEmpty(sound) && "default".equals(sound)) {
            notification.defaults = Notification.DEFAULT_SOUND;
        }

        // 如果支持通知栏新样式并且平台可能替换掉图标
        if (NotificationStyler.getInstance().isEnabled() && NotificationStyler.getInstance().isSupported()) {
            // 通知栏其他类型通知使用的是默认样式
            if (getNotificationId() != NotificationStyler.getInstance().getStyledNotificationId())
 {
                // Styling is skipped for the id the styler currently tracks as styled.
                notification = NotificationStyler.getInstance().applyStyle(notification);
            }
        }

        // A failure in notify is logged and does not reach the receiver.
        try {
            nm.notify(getNotificationId(), notification);
        } catch (Exception e) {
            LogUtil2.log("UndefinedMessageUtil", "", e);
        }

        // 接收到新推送后删除标题和URL
        title = null;
        clickUrl = null;
    }

    @Override
    public void processPush(final Bundle bundle, final OpenApiController controller) {
        reportClick(bundle);

        if (bundle != null && bundle.containsKey("url")) {
            final String url = bundle.getString("url");
            if (url != null && (url.startsWith("bdapp://map/") || url.startsWith("baidumap://map/"))) {
                OpenApiUrlHandler openApiParser = new OpenApiUrlHandler(controller);
                openApiParser.handleUrl(url);
                markMessageRead(bundle);
            } else if (!URLUtil.isValidUrl(url)) {
                controller.showError("");
                markMessageRead(bundle);
            } else {
                LocationWaiter helper = new LocationWaiter();
                helper.waitForLocation(new LocationWaiter.LocationReadyCallback() {
                    @Override
                    public void onLocationReady() {
                        openWebShell(controller, appendUrlParams(url));
                    }
                });
                // Runs right away, before the location callback opens the page.
                markMessageRead(bundle);
            }
        } else {
            controller.showError("");
            markMessageRead(bundle);
        }
    }

    /**
     * Opens the URL in WebShellPage, passing it and a flag int with only the value 8 set.
     */
    private void openWebShell(OpenApiController controller, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("webview_url", url);
        int webshellFlag = 0;
        webshellFlag |= 8;
        bundle.putInt("webshell_flag_key", webshellFlag);
        PageRedirector pageRedirector = new PageRedirector(controller, EntryHelper.EntryMode.NORMAL_MAP_MODE);
        pageRedirector.redirect(WebShellPage.class, bundle);
    }

    @Override
    protected int getNotificationId() {
        return notificationId;
    }

    @Override
    protected String getUsedFlagKey() {
        return "undefined_notification_used";
    }

    /**
     * aps is required: when it is missing, the exception leaves all fields unchanged. When ext is
     * missing, title and sound are already set, but content and clickUrl keep their earlier
     * values.
     */
    private void parseNotification(String strJson) {
        try {
            JSONObject jsonObj = new JSONObject(strJson);
            JSONObject jsonAps = jsonObj.getJSONObject("aps");
            if (jsonAps != null) {
                title = jsonAps.getString("alert");
                sound = jsonAps.optString("sound");
            }
            JSONObject ext = jsonObj.getJSONObject("ext");

            if (ext.has("d")) {
                JSONObject d = ext.getJSONObject("d");
                if (d.has("s")) {
                    content = d.getString("s");
                }
            }

            if (ext.has("l")) {
                clickUrl = ext.getString("l");
            }
        } catch (Exception e) {
        }
    }

}
