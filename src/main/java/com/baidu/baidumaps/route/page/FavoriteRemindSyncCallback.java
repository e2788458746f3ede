/*
 * Handles the server reply to syncing one route reminder. On err_no 0 it stores the reminder
 * locally and then posts a RouteEventMessage of type 1028 on the default EventBus: home and
 * company reminders are written field by field into RouteConfig, and custom ones go through
 * RemindSyncUtils. Error codes 1004 and 1003 each show a toast instead, and a reply that cannot be
 * read shows a retry toast. The constructor captures all settings and later code only reads them,
 * so one instance serves a single sync request.
 */
package com.baidu.baidumaps.route.page;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidumaps.route.RouteEventMessage;
import com.baidu.baidumaps.route.util.HttpCallback;
import com.baidu.baidumaps.route.util.RemindSyncUtils;
import com.baidu.baidumaps.route.util.RouteConfig;
import com.baidu.baidumaps.route.util.RouteUtils2;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanNode2;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class FavoriteRemindSyncCallback extends HttpCallback {
    private boolean remindEnabled;
    private Context context;
    private String remindKey;
    private String remindType;
    private String remindTime;
    private RoutePlanNode2 startNode;
    private RoutePlanNode2 endNode;
    private String remindRepeat;

    /**
     * Holds the values that are written only if the server accepts the sync; remindType selects
     * the branch taken in onSuccess.
     */
    public FavoriteRemindSyncCallback(Context context, boolean remindEnabled, String remindKey, String remindType, String remindTime, String remindRepeat, RoutePlanNode2 startNode, RoutePlanNode2 endNode) {
        this.remindEnabled = remindEnabled;
        this.remindKey = remindKey;
        this.context = context;
        this.remindTime = remindTime;
        this.remindType = remindType;
        this.remindRepeat = remindRepeat;
        this.startNode = startNode;
        this.endNode = endNode;
    }

    @Override
    public void onSuccess(String response) {
        // A null or empty response only closes the progress dialog; no toast is shown.
        MProgressDialog.dismiss();
        if (!TextUtils.isEmpty(response)) {
            try {
                int resultType;
                JSONObject json = new JSONObject(response);
                // opt returns null for a missing err_no, and unboxing that null throws, as does
                // the cast for a non-integer value; both land in the catch below and show the
                // retry toast.
                resultType = (Integer) json.opt("err_no");
                if (resultType == 0) {
                    if (TextUtils.equals("home", remindType) || TextUtils.equals("company", remindType)) {
                        RouteConfig.getInstance().setRemindKey(remindType, remindKey);
                        RouteConfig.getInstance().setRemindRepeat(remindType, RemindSyncUtils.parseRepeat(remindRepeat), remindRepeat);

                        if (TextUtils.equals("home", remindType) || TextUtils.equals("company", remindType)) {
                            RouteConfig.getInstance().setRemindTime(remindType, remindTime);
                            if (TextUtils.equals("home", remindType)) {
                                // For a home reminder the trip ends at home, so the end node is
                                // stored as home and the start node as company; the company branch
                                // below swaps the two.
                                RouteConfig.getInstance().setHomeNode(endNode.getName(), RouteUtils2.pointToGeoString(endNode.getPoint()));
                                RouteConfig.getInstance().setCompanyNode(startNode.getName(), RouteUtils2.pointToGeoString(startNode.getPoint()));
                            } else if (TextUtils.equals("company", remindType)) {
                                RouteConfig.getInstance().setHomeNode(startNode.getName(), RouteUtils2.pointToGeoString(startNode.getPoint()));
                                RouteConfig.getInstance().setCompanyNode(endNode.getName(), RouteUtils2.pointToGeoString(endNode.getPoint()));
                            }
                            RouteConfig.getInstance().setRemindOpen(remindType, remindEnabled);
                        }
                    } else if (TextUtils.equals("custom", remindType)) {
                        // Custom reminders go to RemindSyncUtils with the start and end nodes as
                        // given and are not written to RouteConfig.
                        RemindSyncUtils.saveCustomRemind(remindKey, remindTime, remindRepeat, "100", true, startNode, endNode);
                    }
                    // Posted for every err_no 0 reply, including one whose remindType matches none
                    // of the branches above and saves nothing.
                    RouteEventMessage msg = new RouteEventMessage();
                    msg.eventType = 1028;
                    EventBus.getDefault().post(msg);
                } else {
                    MProgressDialog.dismiss();
                    // Any other non-zero err_no closes the dialog without a toast.
                    if (resultType == 1004) {
                        MToast.show(context, "起终点太近");
                    } else if (resultType == 1003) {
                        MToast.show(context, "超过路线条数限制");
                    }

                }
            } catch (Exception e) {
                MProgressDialog.dismiss();
                MToast.show(context, "同步失败，请稍后重试");
            }
        }
    }

    @Override
    public void onFailure(String response) {
        // Unlike onSuccess, an empty failure response does not dismiss the progress dialog; only a
        // non-empty body is parsed for the same error codes.
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                int resultType = (Integer) json.opt("err_no");
                MProgressDialog.dismiss();
                if (resultType == 1004) {
                    MToast.show(context, "起终点太近");
                } else if (resultType == 1003) {
                    MToast.show(context, "超过路线条数限制");
                }
            } catch (Exception e) {
                MProgressDialog.dismiss();
                MToast.show(context, "同步失败，请稍后重试");
            }
        }
    }
}
