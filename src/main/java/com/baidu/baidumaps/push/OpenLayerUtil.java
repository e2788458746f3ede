/*
 * Handles pushes that ask the map to switch layers. onNewPush parses the title, layer list, on
 * flag, text and sound into fields and drops the push if the title is empty. It then posts a
 * notification whose entry intent carries the layer list as "lyr" and the flag as "on". On tap,
 * processPush splits "lyr" on commas, requests the traffic layer for "its" and satellite mode for
 * "sat", then redirects to the map page. Every path through processPush ends in markMessageRead,
 * including the missing-key and error paths.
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
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.common.event.layer.TrafficEvent;
import com.baidu.baidumaps.common.util.NotificationStyler;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.navigation.PageRedirector;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.statistics.ActionLogger;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class OpenLayerUtil extends PushMessageUtil {
    private String title;
    private String layers;
    /**
     * Holds 0 unless the payload's "d" object has an "on" integer.
     */
    private int switchOn;
    private String content;
    private String sound;

    public OpenLayerUtil(Context context) {
        super(context);
    }

    @Override
    protected int getNotificationId() {
        return R.layout.undefined_push_notification;
    }

    @Override
    protected String getUsedFlagKey() {
        return "lyr_notification_used";
    }

    @Override
    public void onNewPush(String strJson) {
        if (isExpired(strJson)) {
            return;
        }

        parsePayload(strJson);
        // Unlike DownloadMessageUtil, no URL is required; a non-empty title is enough to post.
        if (title == null || "".equals(title)) {
            return;
        }

        NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        long currentTime = System.currentTimeMillis();
        Notification notfy = new Notification(R.drawable.app_icon, title, currentTime);
        Intent intent = EntryHelper.getEntryIntent();
        Bundle bundle = new Bundle();
        bundle.putString("push_type", this.getClassName());
        // The timestamp is read again here, so it can be slightly later than the notification's
        // when time.
        currentTime = System.currentTimeMillis();
        bundle.putLong("timestamp", currentTime);
        bundle.putString("lyr", layers);
        bundle.putInt("on", switchOn);
        bundle.putString("mi", this.getMessageInfo(strJson));
        bundle.putString("mid", this.getMessageId(strJson));

        intent.putExtras(bundle);
        // Shares this request code and the notification id with DownloadMessageUtil, so the newest
        // push of either type replaces the other's.
        PendingIntent pintent = PendingIntent.getActivity(appContext, R.layout.undefined_push_notification, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notfy = new Notification.Builder(appContext).setSmallIcon(notfy.icon).setTicker(notfy.tickerText).setWhen(notfy.when)
                .setContentTitle(title).setContentText(content).setContentIntent(pintent).build();
        notfy.flags |= Notification.FLAG_AUTO_CANCEL;

        if (!TextUtils.isEmpty(sound) && "default".equals(sound)) {
            notfy.defaults = Notification.DEFAULT_SOUND;
        }
        if (NotificationStyler.getInstance().isEnabled() && NotificationStyler.getInstance().isSupported() && getNotificationId() != NotificationStyler.getInstance().getStyledNotificationId()) {
            notfy = NotificationStyler.getInstance().applyStyle(notfy);
        }
        nm.notify(getNotificationId(), notfy);
    }

    @Override
    public void processPush(Bundle bundle, OpenApiController openApiController) {
        ActionLogger.getInstance().log("layermsgclick");
        reportClick(bundle);
        // A tap without the layer key shows an error with an empty message, still marks the
        // message read, then returns.
        if (bundle == null || !bundle.containsKey("lyr")) {
            openApiController.showError("");
            markMessageRead(bundle);
            return;
        }

        String layerList = bundle.getString("lyr");
        try {
            // For example, "its,sat" turns on both traffic and satellite; any other names are
            // ignored.
            String[] layerNames = layerList.split(",");
            for (String layerName : layerNames) {
                if ("its".equals(layerName)) {
                    // The traffic layer is requested through a sticky event posted with a 300 ms
                    // delay, not through a direct call on the map.
                    EventBus.getDefault().postStickyDelay(new TrafficEvent(), 300);
                } else if ("sat".equals(layerName)) {
                    // Satellite mode is set both in the shared MapViewConfig and on the current
                    // map view.
                    MapViewConfig.getInstance().setMapMode(MapViewConfig.MapMode.SATELLITE);
                    MapViewFactory.getInstance().getMapView().setSatellite(true);
                }
            }

            final PageRedirector pageRedirector = new PageRedirector(openApiController, EntryHelper.EntryMode.NORMAL_MODE);
            pageRedirector.redirect(MapFramePage.class);
        } catch (Exception e) {
            openApiController.showError("");
        }

        markMessageRead(bundle);
    }

    /**
     * Expects "aps" with "alert" and an optional "sound", and an "ext" holding an object "d" with
     * a required "lyr" plus optional "on" and "s". A missing required key throws, and the empty
     * catch leaves any fields not yet reached unchanged.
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

            JSONObject jsonD = jsonExt.getJSONObject("d");
            if (null != jsonD) {
                layers = jsonD.getString("lyr");
                if (jsonD.has("on")) {
                    switchOn = jsonD.getInt("on");
                }
                if (jsonD.has("s")) {
                    content = jsonD.getString("s");
                }
            }
        } catch (Exception e) {
            //do nothing
        }
    }
}
