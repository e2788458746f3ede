/*
 * Handles the server reply to syncing the home and company reminders together. When err_no is 0 it
 * writes both nodes into RouteConfig, along with each reminder's key, repeat, time and on/off
 * state, and then posts a RouteEventMessage of type 1028 on the default EventBus. Error codes 1004
 * and 1003 show toasts, and an unparsable reply shows a retry toast. The constructor captures
 * every value, and onSuccess reads them only after the server has accepted the sync.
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

public class HomeCompanyRemindSyncCallback extends HttpCallback {
    private String homeKey = "";
    private String homeTime = "";
    private String homeRepeat = "";
    private String companyKey = "";
    private String companyTime = "";
    private String companyRepeat = "";
    private RoutePlanNode2 homeNode;
    private RoutePlanNode2 companyNode;
    private boolean homeOpen;
    private boolean companyOpen;
    private Context context;

    public HomeCompanyRemindSyncCallback(Context context, String homeKey, String homeTime, String homeRepeat, String companyKey, String companyTime, String companyRepeat, boolean homeOpen, boolean companyOpen, RoutePlanNode2 homeNode, RoutePlanNode2 companyNode) {
        this.homeKey = homeKey;
        this.homeRepeat = homeRepeat;
        this.homeTime = homeTime;

        this.companyKey = companyKey;
        this.companyRepeat = companyRepeat;
        this.companyTime = companyTime;

        this.homeNode = homeNode;
        this.companyNode = companyNode;

        this.homeOpen = homeOpen;
        this.companyOpen = companyOpen;

        this.context = context;
    }

    /**
     * Writes both reminders in one pass; the parameters shadow the fields of the same names, and
     * onSuccess passes those fields in. A null homeNode or companyNode throws here, and onSuccess
     * catches that and reports a failed sync.
     */
    private void saveRemindSettings(boolean homeOpen, boolean companyOpen) {
        RouteConfig.getInstance().setHomeNode(homeNode.getName(), RouteUtils2.pointToGeoString(homeNode.getPoint()));
        // 公司点
        RouteConfig.getInstance().setCompanyNode(companyNode.getName(), RouteUtils2.pointToGeoString(companyNode.getPoint()));
        RouteConfig.getInstance().setRemindKey("home", homeKey);
        // Both the parsed repeat value and the raw repeat string are stored.
        RouteConfig.getInstance().setRemindRepeat("home", RemindSyncUtils.parseRepeat(homeRepeat), homeRepeat);
        RouteConfig.getInstance().setRemindTime("home", homeTime);
        RouteConfig.getInstance().setRemindOpen("home", homeOpen);

        RouteConfig.getInstance().setRemindKey("company", companyKey);
        RouteConfig.getInstance().setRemindRepeat("company", RemindSyncUtils.parseRepeat(companyRepeat), companyRepeat);
        RouteConfig.getInstance().setRemindTime("company", companyTime);
        RouteConfig.getInstance().setRemindOpen("company", companyOpen);
    }

    @Override
    public void onSuccess(String response) {
        // A null or empty response only closes the progress dialog.
        MProgressDialog.dismiss();
        if (!TextUtils.isEmpty(response)) {
            try {
                int resultType;
                JSONObject synJson = new JSONObject(response);
                // A missing err_no makes opt return null, and unboxing that null throws into the
                // catch below.
                resultType = (Integer) synJson.opt("err_no");
                if (resultType == 0) {
                    // Local settings change only after the server reports success, so a rejected
                    // sync leaves the stored reminders as they were.
                    saveRemindSettings(homeOpen, companyOpen);
                    RouteEventMessage msg = new RouteEventMessage();
                    msg.eventType = 1028;
                    EventBus.getDefault().post(msg);
                } else {
                    MProgressDialog.dismiss();
                    // Any other non-zero code closes the dialog without a toast.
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
        // An empty failure body leaves the dialog open and shows nothing.
        if (!TextUtils.isEmpty(response)) {
            // Dismissed before parsing, so the dialog closes even when the body is not valid JSON.
            MProgressDialog.dismiss();
            try {
                JSONObject synJson = new JSONObject(response);
                int resultType = (Integer) synJson.opt("err_no");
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
