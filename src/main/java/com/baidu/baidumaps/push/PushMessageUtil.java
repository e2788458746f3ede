/*
 * Base class for push handlers. Subclasses build and post the notification in onNewPush, and act
 * on a tap in processPush using the Bundle the notification intent carried. The shared helpers
 * read ext fields from the payload, log clicks, clear new-message flags and notify the server,
 * append city, account and location parameters to web URLs, and keep a per-key timestamp in shared
 * preferences. They also run nearby keyword searches, showing a one-time reminder dialog first.
 */
package com.baidu.baidumaps.push;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.baidumaps.common.hoticon.RedPointManager;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.SearchParser;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.ugc.usercenter.util.UserCenterConfig;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.TextHttpResponseHandler;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.statistics.ActionLogger;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public abstract class PushMessageUtil {
    /**
     * Whatever Context the constructor received; notifications, preferences and the reminder
     * dialog in handleNearbyPush are all built on it.
     */
    protected Context appContext;

    protected PushMessageUtil(Context context) {
        appContext = context;
    }

    /**
     * Receives the raw UTF-8 JSON payload from PushMessageReceiver and is expected to post or skip
     * the notification.
     */
    public abstract void onNewPush(String strJson);

    /**
     * Receives the extras that onNewPush put on the notification intent, and the controller used
     * for navigation or error display.
     */
    public abstract void processPush(Bundle bundle, OpenApiController controller);

    /**
     * Used both as the notify id and as the PendingIntent request code; the receiver also passes
     * it to NotificationStyler after onNewPush.
     */
    protected abstract int getNotificationId();

    /**
     * Preference key under which shouldUpdateTimestamp stores the last accepted timestamp.
     */
    protected abstract String getUsedFlagKey();

    /**
     * Returns ext.mi, or "" on any parse failure; handlers put it in the Bundle as "mi" so that
     * reportClick can log it.
     */
    protected String getMessageInfo(String strJson) {
        String mi = "";
        try {
            JSONObject jsonObj = new JSONObject(strJson);
            mi = jsonObj.getJSONObject("ext").getString("mi");
        } catch (Exception e) {
        }
        return mi;
    }

    /**
     * Returns ext.mid, or "" on any failure; it travels as "mid" and becomes the msgid sent by
     * markMessageRead.
     */
    protected String getMessageId(String strJson) {
        String messageId = "";
        try {
            JSONObject jsonObj = new JSONObject(strJson);
            messageId = jsonObj.getJSONObject("ext").getString("mid");
        } catch (Exception e) {
        }
        return messageId;
    }

    protected void reportClick(Bundle bundle) {
        // Taps without a message info string are not logged.
        if (bundle == null || TextUtils.isEmpty(bundle.getString("mi"))) {
            return;
        }
        ActionLogger.getInstance().put("msgid", bundle.getString("mi"));
        ActionLogger.getInstance().logEvent("imsgclick");
    }

    /**
     * Clears the new-message flag at once. The "mine" dot is cleared only when the nav flag is
     * set. With a Bundle, it also sends a GET carrying the message id; with a null Bundle, only
     * the local flags change.
     */
    protected void markMessageRead(Bundle bundle) {
        // 删除新增消息的图标和红点
        UserCenterConfig.getInstance().setNewMsg(false);

        if(RedPointManager.getInstance().isNavRedFlag()){
            RedPointManager.getInstance().setMainMapMineRed(false);
        }

        // 记录数据中心
        if (bundle != null) {
            String msgid = bundle.getString("mid");
            AsyncHttpClient mAsyncClient = new AsyncHttpClient();

            String url = Uri.parse("http://client.map.example/imap/imsg/c?").buildUpon()
                    .appendQueryParameter("qt", "c")
                    .appendQueryParameter("msgid", msgid)
                    .build()
                    .toString();
            // The device info string is appended as-is after the built query.
            url = url + SysOSAPIv2.getInstance().getPhoneInfoUrl();

            // Uses a 3000 ms timeout; both callbacks are empty, so the result of the report is
            // ignored.
            mAsyncClient.setTimeout(3000);
            mAsyncClient.get(url, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                }
            });
        }
    }

    protected String appendUrlParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        Map<String, String> param = EntryHelper.parseUrlParams(url);
        StringBuilder sb = new StringBuilder(url);
        // A URL without parsed parameters starts its query with "?"; otherwise the new pairs are
        // joined with "&". Each added pair also ends in "&".
        sb.append(param.isEmpty() ? "?" : "&");

        if (!param.containsKey("city")) {
            sb.append("city").append("=");
            sb.append(GlobalConfig.getInstance().getLastLocationCityCode());
            sb.append("&");
        }

        if (!param.containsKey("bduss") && AccountManager2.getInstance().isLoggedIn()) {
            sb.append("bduss").append("=");
            sb.append(AccountManager2.getInstance().getUidOrEmpty());
            sb.append("&");
        }

        if (!param.containsKey("loc") && LocationManager.getInstance().isLocationValid()) {
            LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
            if (loc != null) {
                sb.append("loc").append("=");
                // Longitude comes first, and both values are truncated to int, so 12958160.7
                // becomes 12958160.
                sb.append((int) loc.longitude);
                sb.append(",");
                sb.append((int) loc.latitude);
                sb.append("&");
            }
        }

        return sb.toString();
    }

    /**
     * Returns true and stores the timestamp only when it differs from the stored one and is not
     * -1. -1 is also the "nothing stored" default, so it is never saved. Example: with 100 stored,
     * a call with 200 stores it and returns true; calling again with 200 returns false.
     */
    public boolean shouldUpdateTimestamp(Context context, long timestamp) {
        boolean ret = false;
        SharedPreferences sp = context.getSharedPreferences("map_pref", Context.MODE_PRIVATE);
        long oldTimestamp = sp.getLong(getUsedFlagKey(), -1);
        if (oldTimestamp != timestamp && timestamp != -1) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(getUsedFlagKey(), timestamp);
            editor.commit();
            ret = true;
        }
        return ret;
    }

    public String getClassName() {
        // The fully qualified class name is put in the Bundle as push_type, so the tap can be
        // traced back to the handler type that created the notification.
        return getClass().getName();
    }

    /**
     * Missing x, y or r default to 0. While reminding is enabled, a dialog is shown on the main
     * looper after 1000 ms: cancelling shows an error, and confirming turns reminding off and then
     * searches, so the dialog stops appearing after the first confirmation. Otherwise the search
     * starts immediately.
     */
    protected void handleNearbyPush(Bundle bundle, final OpenApiController controller) {
        final int x = bundle.getInt("x", 0);
        final int y = bundle.getInt("y", 0);
        final int radius = bundle.getInt("r", 0);
        final String wd = bundle.getString("wd");
        final String pt = bundle.getString("pt");

        if (PushManager2.getInstance(appContext).isRemindEnabled()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new BMAlertDialog.Builder(appContext)
                            .setTitle("提示")
                            .setMessage(
                                    "百度地图为您提供周边优惠团购提醒服务，您可以在设置中关闭。")
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    controller.showError("");
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 弹过提示窗后，不再弹出
                                    PushManager2.getInstance(appContext).setRemindEnabled(false);
                                    searchNearby(x, y, wd, radius, pt, controller);
                                }
                            }).show();
                }
            }, 1000);
        } else {
            searchNearby(x, y, wd, radius, pt, controller);
        }
    }

    protected void searchNearby(int ptX, int ptY, String keyword, int radius, String pt,
            OpenApiController controller) {
        // The search bound is derived from the center point and the radius.
        MapBound mapBound = EntryHelper.getBoundByRadius(new Point(ptX, ptY), radius);

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("from", "push");
        if (pt != null) {
            params.put("pt", pt);
        }
        // Nothing is searched once the controller has finished; params are built regardless.
        if (!controller.isFinished()) {
            SearchParser parser = new SearchParser(controller, EntryHelper.EntryMode.NORMAL_MAP_MODE);

            parser.setMapBound(mapBound);
            parser.setCenterPoint(new Point(ptX, ptY));
            parser.setSearchRadius(radius);
            parser.setExtraParams(params);
            parser.searchByKeyword(keyword);
        }
    }

    /**
     * ext.exp is in seconds and is converted to milliseconds. A payload counts as expired only
     * when exp is positive and earlier than now, so exp 0 or a negative value never expires. A
     * missing exp or bad JSON counts as not expired.
     */
    protected boolean isExpired(String aJson) {
        boolean ret = false;

        try {
            JSONObject json = new JSONObject(aJson);
            JSONObject jsonExt = json.getJSONObject("ext");

            if (jsonExt.has("exp")) {
                long exp = jsonExt.getLong("exp") * 1000;
                long currTimeMillis = System.currentTimeMillis();
                if (exp > 0 && exp < currTimeMillis) {
                    ret = true;
                }
            }
        } catch (Exception e) {
        }

        return ret;
    }
}
