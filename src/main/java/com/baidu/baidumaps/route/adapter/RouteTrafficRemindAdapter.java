/*
 * Turns a list of traffic-reminder routes into list rows and wires each row's taps to actions.
 * Each row shows a route name, a reminder time, a live traffic strip and an on/off switch. getView
 * reads the row's values from a string-keyed map and draws traffic data already held in the shared
 * per-key map; when none is held, it queues a route request through the RemindRequestQueue.
 * Tapping the switch calls submitRemind, which sends an add or remove request and gives a
 * RemindCallback the label or key, so a successful reply updates RouteConfig (home/company) or
 * TrafficRemindHistory (custom routes) and posts an event. When push messages are off and a
 * reminder is being turned on, a confirm dialog first enables push.
 */
package com.baidu.baidumaps.route.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.RouteEventMessage;
import com.baidu.baidumaps.route.page.RouteTrafficCreateLinePage;
import com.baidu.baidumaps.route.page.RouteTrafficSettingsPage;
import com.baidu.baidumaps.route.util.HttpCallback;
import com.baidu.baidumaps.route.util.RemindRequestQueue;
import com.baidu.baidumaps.route.util.RemindSyncUtils;
import com.baidu.baidumaps.route.util.RoadConditionData;
import com.baidu.baidumaps.route.util.RouteConfig;
import com.baidu.baidumaps.route.util.TrafficRemindHttpClient;
import com.baidu.baidumaps.route.widget.TrafficMulticolorView;
import com.baidu.entity.pb.Mrtl;
import com.baidu.location.f_2;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.baidumaps.push.PushManager2;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.TrafficRemindHistory;
import com.baidu.platform.comapi.favorite.TrafficRemindHistoryInfo;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanNode2;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanNodeType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RouteTrafficRemindAdapter extends BaseAdapter {

    private Context context;
    /**
     * Each row is a map keyed by strings such as "traffic_remind_key", "traffic_remind_label" and
     * "traffic_remind_switch". For a null or empty map, getView only enables long-click and
     * returns the view as it was inflated or recycled.
     */
    private List<Map<String, Object>> trafficRemindList;
    // 记录用户点击的位置
    private int selectedIndex;
    /**
     * Holds the last prompt built by a click handler, so dismissDialog can close it before a new
     * one is shown or when a caller asks.
     */
    private BMAlertDialog alertDialog;
    /**
     * Time text color for rows whose switch is on; grayTimeColor is used when it is off.
     */
    private int normalTimeColor;
    private int grayTimeColor;
    /**
     * Shared with the caller. getView checks its pending keys, so rebinding a row while its
     * request is in flight does not queue a second request for the same key.
     */
    private RemindRequestQueue requestQueue;
    /**
     * Traffic results per reminder key, each with optional "mrtl_distance", "mrtl_traffic" and
     * "mrtl_duration" entries. The constructor replaces this default with its argument, which may
     * be null; getView checks for that.
     */
    private Map<String, HashMap<String, Object>> mrtlData = new HashMap<String, HashMap<String, Object>>();
    private List<Integer> positionList = new ArrayList<Integer>();

    /**
     * Keeps the caller's list, map and queue by reference, so entries the caller changes later
     * appear once the adapter is told its data changed. Both time colors are read once here.
     */
    public RouteTrafficRemindAdapter(Context context, List<Map<String, Object>> trafficRemindList,
                                     Map<String, HashMap<String, Object>> mrtls, RemindRequestQueue requestQueue) {
        this.context = context;
        this.trafficRemindList = trafficRemindList;
        this.mrtlData = mrtls;
        this.requestQueue = requestQueue;

        normalTimeColor = context.getResources().getColor(R.color.route_traffic_time_text_color_normal);
        grayTimeColor = context.getResources().getColor(R.color.route_traffic_time_text_color_gray);
    }

    @Override
    public int getCount() {
        // A null list counts as an empty adapter rather than an error.
        return trafficRemindList == null ? 0 : trafficRemindList.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions index the list directly; a null list yields null instead of a row.
        return trafficRemindList == null ? null : trafficRemindList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and caches view lookups in a ViewHolder only for new rows; recycled rows reuse
        // the holder from the tag. Every branch below therefore has to reset any view state it
        // changes, which is why nameText is cleared before the label is applied.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.route_traffic_remind_settings, null);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.favorite_address_name);
            holder.addressText = (TextView) convertView.findViewById(R.id.traffic_remind_address);
            holder.contentSettingsView = convertView.findViewById(R.id.traffic_remind_content_settings);
            holder.timeText = (TextView) convertView.findViewById(R.id.traffic_remind_time);
            holder.headerLayout = convertView.findViewById(R.id.input_layout_header);
            holder.favoriteLayout = convertView.findViewById(R.id.input_layout_favorite);
            holder.switchImage = (ImageView) convertView.findViewById(R.id.favorite_address_switch);
            holder.mrtlTimeText = (TextView) convertView.findViewById(R.id.item_mrtl_time);
            holder.multicolorView = (TrafficMulticolorView) convertView.findViewById(R.id.item_mrtl_multicolor);
            holder.mrtlLayout = convertView.findViewById(R.id.item_mrtl_layout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The key is read before the empty check; getItemValue returns null for a null item, so
        // this line does not throw for such rows.
        final Map<String, Object> item = trafficRemindList.get(position);
        final String key = (String) getItemValue(item, "traffic_remind_key");

        if (item == null
                || item.isEmpty()) {
            holder.headerLayout.setLongClickable(true);
            return convertView;
        }

        final String startName = (String) getItemValue(item, "traffic_remind_start_name");
        final String endName = (String) getItemValue(item, "traffic_remind_end_name");
        final String label = (String) getItemValue(item, "traffic_remind_label");
        // switchState is the row's current on/off state; the click handlers pass it on unchanged
        // and the request sent flips it.
        final boolean switchState = (Boolean) getItemValue(item, "traffic_remind_switch");
        // Captured when the row is bound, so the listeners below see a later change to the push
        // setting only after this row is bound again.
        final boolean isNotify = GlobalConfig.getInstance().isReceivePush();

        // Rows with both names get a top background on the header and a bottom background on the
        // settings area, grayed when the switch is off; other rows get a single-line header.
        if (!TextUtils.isEmpty(startName) && !TextUtils.isEmpty(endName)) {
            holder.headerLayout.setBackgroundResource(R.drawable.common_listitem_top_selector);
            holder.contentSettingsView.setVisibility(View.VISIBLE);
            holder.contentSettingsView.setBackgroundResource(switchState ? R.drawable.common_listitem_multiline_bottom_normal
                    : R.drawable.common_listitem_multiline_bottom_normal_gray);
        } else {
            holder.contentSettingsView.setVisibility(View.GONE);
            holder.headerLayout.setBackgroundResource(R.drawable.common_listitem_singleline_selector);
        }

        // Home and company rows missing a name show a prompt to set that address, and hide it once
        // both names exist. Custom labels never show addressText.
        if ("home".equals(label) || "company".equals(label)) {
            holder.addressText.setVisibility(View.VISIBLE);
            // 起终点不全时，提示设置
            if (!TextUtils.isEmpty(startName) && !TextUtils.isEmpty(endName)) {
                holder.addressText.setVisibility(View.GONE);
            } else if ("home".equals(label)) {
                holder.addressText.setText("设置家定制专属路况");
            } else if ("company".equals(label)) {
                holder.addressText.setText("设置公司定制专属路况");
            }
        } else {
            holder.addressText.setVisibility(View.GONE);
        }

        // With an empty label, or a custom label missing either name, nameText stays cleared.
        holder.nameText.setText("");
        holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // Home and company rows show fixed text with an icon. Other labels show "start → end" only
        // when both names exist, and otherwise keep the cleared text.
        if (!TextUtils.isEmpty(label)) {
            if ("home".equals(label)) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.ic_route_home);
                holder.nameText.setText("公司→家");
                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } else if ("company".equals(label)) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.ic_route_work);
                holder.nameText.setText("家→公司");
                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } else {
                // 如果不是默认的就需要显示起终点
                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                if (!TextUtils.isEmpty(startName) && !TextUtils.isEmpty(endName)) {
                    holder.nameText.setText(startName + " → " + endName);
                }
            }
        }

        final String time = (String) getItemValue(item, "traffic_remind_time");
        final String cycle = (String) getItemValue(item, "traffic_remind_cycle");

        // This check decides the final visibility of contentSettingsView and overrides the earlier
        // name check. A row with both names but no time or cycle hides it; a row with time and
        // cycle shows it even with a name missing. For example, time "07:30" gives "提醒时间   07:30
        // " followed by the formatCycle output.
        if (!TextUtils.isEmpty(time) && !TextUtils.isEmpty(cycle)) {
            holder.timeText.setTextColor(switchState ? normalTimeColor : grayTimeColor);
            holder.timeText.setText("提醒时间   " + time + "  " + RemindSyncUtils.formatCycle(cycle));
            holder.contentSettingsView.setVisibility(View.VISIBLE);
        } else {
            holder.contentSettingsView.setVisibility(View.GONE);
        }


        final Point startPoint = (Point) getItemValue(item, "traffic_remind_start_loc");
        final Point endPoint = (Point) getItemValue(item, "traffic_remind_end_loc");

        // There are three cases: a key with a map shows the strip; a key mapped to null hides it
        // and requests nothing; an absent key hides it and may queue a request.
        if (mrtlData != null && mrtlData.containsKey(key)) {
            HashMap<String, Object> mrtlMap = mrtlData.get(key);
            if (mrtlMap != null) {
                holder.mrtlLayout.setVisibility(View.VISIBLE);
                // The distance falls back to 0 when it is missing and is still passed to
                // setTraffic along with the traffic data.
                int distance = 0;
                if (mrtlMap.containsKey("mrtl_distance")) {
                    distance = (Integer) mrtlMap.get("mrtl_distance");
                }
                if (mrtlMap.containsKey("mrtl_traffic")) {
                    holder.multicolorView.setTraffic(distance, (Mrtl.Content.Traffic) mrtlMap.get("mrtl_traffic"));
                }

                if (mrtlMap.containsKey("mrtl_duration")) {
                    int duration = (Integer) mrtlMap.get("mrtl_duration");
                    holder.mrtlTimeText.setText(StringFormatUtils.formatTimeString(duration));
                }
            } else {
                holder.mrtlLayout.setVisibility(View.GONE);
            }
        } else {
            holder.mrtlLayout.setVisibility(View.GONE);

            // A request is queued only when both points are known and the key is not already
            // pending. It carries one map with "sn", "en" and "label", where "label" holds the
            // reminder key rather than the row label. The strip appears only after mrtlData gets
            // an entry for this key and the row is bound again.
            if (startPoint != null && endPoint != null
                    && !requestQueue.getPendingKeys().contains(key)) {
                List<Map<String, Object>> keywordParams = new ArrayList<Map<String, Object>>();
                Map<String, Object> map = new HashMap<String, Object>();

                RoutePlanNode2 startNode = new RoutePlanNode2();
                startNode.setType(RoutePlanNodeType.LOCATION);
                startNode.setName(startName);
                startNode.setPoint(startPoint);
                map.put("sn", startNode);

                RoutePlanNode2 endNode = new RoutePlanNode2();
                endNode.setType(RoutePlanNodeType.LOCATION);
                endNode.setPoint(endPoint);
                endNode.setName(endName);
                map.put("en", endNode);

                map.put("label", key);
                keywordParams.add(map);
                requestQueue.addRequest(key, keywordParams);
            }
        }

        // The switch image's selected state mirrors switchState; it changes only when the row is
        // rebound after a successful request.
        holder.switchImage.setSelected(switchState);
        holder.switchImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The prompt appears only when push is off and the reminder is about to be turned
                // on. Turning a reminder off, or tapping with push already on, goes straight to
                // submitRemind. Confirm enables push before submitting; cancel does nothing.
                if (!isNotify && !switchState) {
                    String tip = "马上开启消息通知，就能收到路况提醒";
                    dismissDialog();
                    alertDialog = new BMAlertDialog.Builder(context)
                            .setTitle("提示：")
                            .setMessage(tip)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    enablePushAndStartService();
                                    submitRemind(startName, endName, label, item, switchState,
                                            cycle, time, startPoint, endPoint);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            })
                            .create();
                    alertDialog.show();
                } else {
                    submitRemind(startName, endName, label, item, switchState, cycle, time,
                            startPoint, endPoint);
                }
            }

        });

        holder.contentSettingsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same guard as the switch. Confirm enables push and then opens the
                // settings page for this label and key.
                if (!isNotify && !switchState) {
                    String tip = "马上开启消息通知，就能收到路况提醒";
                    dismissDialog();
                    alertDialog = new BMAlertDialog.Builder(context)
                            .setTitle("提示：")
                            .setMessage(tip)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    enablePushAndStartService();
                                    navigateToSettings(label, key);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            })
                            .create();
                    alertDialog.show();
                } else {
                    navigateToSettings(label, key);
                }
            }
        });

        // With both points known, the header starts a route search with no prompt. Without them,
        // it leads to the create-line page.
        holder.headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 直接查询路线
                ControlLogStatistics.getInstance().addLog("RTRemindPG.CBCell");
                if (startPoint != null && endPoint != null) {
                    RouteSearchParam searchParam = new RouteSearchParam();

                    RouteSearchNode node1 = new RouteSearchNode();
                    node1.keyword = startName;
                    node1.pt = startPoint;
                    node1.type = 1;

                    RouteSearchNode node2 = new RouteSearchNode();
                    node2.keyword = endName;
                    node2.pt = endPoint;
                    node2.type = 1;

                    searchParam.mCarStrategy = 0; // 获取默认策略
                    searchParam.mStartNode = node1;
                    searchParam.mEndNode = node2;
                    searchParam.sugLog.put("pre_period", 180);
                    searchParam.sugLog.put("pre_interval", 30);

                    // The search is not run here: the message goes to whichever subscriber of this
                    // message type is registered on the default EventBus.
                    RouteEventMessage msg = new RouteEventMessage();
                    msg.eventType = 1021;
                    msg.data = searchParam;
                    EventBus.getDefault().post(msg);
                } else {// 没有起终点，跳到创建路线页面
                    // Unlike the switch, this prompt depends only on push being off, not on
                    // switchState. When push is already on, enablePushAndStartService still runs
                    // before navigating.
                    if (!isNotify) {
                        String tip = "马上开启消息通知，就能收到路况提醒";
                        dismissDialog();
                        alertDialog = new BMAlertDialog.Builder(context).setTitle("提示：")
                                .setMessage(tip).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        enablePushAndStartService();
                                        navigateToCreateLine(label);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                    }
                                }).create();
                        alertDialog.show();
                    } else {
                        enablePushAndStartService();
                        navigateToCreateLine(label);
                    }

                }
            }
        });
        // Long-click is enabled on every row, including empty ones, which return early with the
        // same call.
        holder.headerLayout.setLongClickable(true);
        return convertView;
    }

    /**
     * Only home and company labels set favorite_remind_type; any other label, including null,
     * passes an empty bundle. This navigation uses the app context from MapSdk rather than the
     * adapter's context.
     */
    private void navigateToCreateLine(String label) {
        Bundle bundle = new Bundle();
        if ("home".equals(label)) {
            bundle.putString("favorite_remind_type", "home");
        } else if ("company".equals(label)) {
            bundle.putString("favorite_remind_type", "company");
        }
        TaskManagerFactory.getTaskManager().navigateTo(MapSdk.getAppContext(),
                RouteTrafficCreateLinePage.class.getName(), bundle);
    }

    /**
     * Turns push on in three places: the stored GlobalConfig flag, PushManager2, and the f_2
     * service, which is started through the application context.
     */
    private void enablePushAndStartService() {
        GlobalConfig.getInstance().setIsReceivePush(true);
        PushManager2.getInstance(context).setPushEnabled(true);
        Intent mIntent = new Intent(context, f_2.class);
        context.getApplicationContext().startService(mIntent);
    }

    /**
     * Must be called before editSelectedRemind. Until then the index stays 0, the first row.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /**
     * 被选中的路线的提醒设置
     */
    public void editSelectedRemind() {
        // The stored index is not checked against the current list size, so it has to refer to a
        // row that still exists.
        Map<String, Object> item = trafficRemindList.get(selectedIndex);
        if (item != null) {
            String key = (String) getItemValue(item, "traffic_remind_key");
            String label = (String) getItemValue(item, "traffic_remind_label");
            // Rows without a key or label are ignored, so an unsaved route does not open the
            // settings page.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(label)) {
                navigateToSettings(label, key);
            }
        }
    }

    /**
     * Home and company read cycle and time from RouteConfig by label. Every other label reads them
     * from TrafficRemindHistory by key and also passes the key. Each path marks the bundle as
     * coming from the list page.
     */
    private void navigateToSettings(String label, String key) {
        Bundle bundle = new Bundle();
        TrafficRemindHistory history;
        TrafficRemindHistoryInfo historyInfo;
        if ("home".equals(label)) {
            bundle.putString("favorite_remind_type", "home");
            bundle.putString("traffic_remind_cycle", RouteConfig.getInstance().getRemindCycle("home"));
            bundle.putString("traffic_remind_time", RouteConfig.getInstance().getRemindTime("home"));
            ControlLogStatistics.getInstance().addLog("RTRemindPG.remindSettingsHome");
        } else if ("company".equals(label)) {
            bundle.putString("favorite_remind_type", "company");
            bundle.putString("traffic_remind_cycle", RouteConfig.getInstance().getRemindCycle("company"));
            bundle.putString("traffic_remind_time", RouteConfig.getInstance().getRemindTime("company"));
            ControlLogStatistics.getInstance().addLog("RTRemindPG.remindSettingsCompany");
        } else {
            // The custom path expects the history to hold an entry for this key, since its fields
            // are read directly.
            history = TrafficRemindHistory.getSearchHistoryInstance();
            historyInfo = history.getRouteHisInfo(key);
            bundle.putString("traffic_remind_cycle", historyInfo.remindCycle);
            bundle.putString("traffic_remind_time", historyInfo.remindTime);
            bundle.putString("favorite_remind_type", "custom");
            bundle.putString("favorite_remind_key", key);
            ControlLogStatistics.getInstance().addLog("RTRemindPG.timeset");
        }
        bundle.putString("traffic_remind_setting_page_from_type", "traffic_remind_setting_page_from_type_list");
        TaskManagerFactory.getTaskManager().navigateTo(context,
                RouteTrafficSettingsPage.class.getName(), bundle);
    }

    /**
     * Sends the request that flips the row's current switchState. A row missing either name goes
     * to the create-line page instead, and nothing is sent.
     */
    private void submitRemind(final String startName, final String endName, final String label,
                              Map<String, Object> item, final boolean switchState, final String cycle, final String time, final Point startPoint, final Point endPoint) {
        if (TextUtils.isEmpty(startName) || TextUtils.isEmpty(endName)) {
            // 起终点为空时进入创建路线页面
            navigateToCreateLine(label);
        } else {
            String key = (String) getItemValue(item, "traffic_remind_key");
            // A new key is generated only when the row has none. It is saved to RouteConfig for
            // home and company; for custom labels it is used only in this request.
            if (TextUtils.isEmpty(key)) {
                key = RemindSyncUtils.generateKey();
                if ("home".equals(label)) {
                    RouteConfig.getInstance().setRemindKey("home", key);
                } else if ("company".equals(label)) {
                    RouteConfig.getInstance().setRemindKey("company", key);
                }

            }

            // The cast requires the adapter's context to be a FragmentActivity. The progress
            // dialog stays up until RemindCallback dismisses it on success or failure.
            MProgressDialog.show((FragmentActivity) context, null, "正在同步。。", null);
            TrafficRemindHttpClient httpClient = new TrafficRemindHttpClient();
            List<RoadConditionData.RoadCondition> roads = new ArrayList<RoadConditionData.RoadCondition>();
            RoadConditionData.RoadCondition roadCondition = new RoadConditionData.RoadCondition();
            roadCondition.id = key;
            String requestType;
            // requestType is the label for home and company and the key for custom routes;
            // RemindCallback uses it to choose where to store the new state. The logged "cat" is
            // "open" when the row is currently off (being turned on) and "close" otherwise.
            if ("home".equals(label)) {
                requestType = label;
                ControlLogStatistics
                        .getInstance()
                        .addArg("cat",
                                !switchState ? "open"
                                        : "close");
                ControlLogStatistics.getInstance().addLog(
                        "RTRemindPG.catHome");
                roadCondition.type = "2";// 家庭地址
            } else if ("company".equals(label)) {
                requestType = label;
                ControlLogStatistics
                        .getInstance()
                        .addArg("cat",
                                !switchState ? "open"
                                        : "close");
                ControlLogStatistics.getInstance().addLog(
                        "RTRemindPG.catCompany");
                roadCondition.type = "1";// 公司地址
            } else {
                roadCondition.type = "100";// 自定义地址
                requestType = key;
            }

            // A reminder that is on is removed with only id, type and state. One that is off is
            // added with cycle, time and both start and end nodes.
            if (switchState) {// 需要关掉
                roadCondition.state = "3";
                roads.add(roadCondition);
                httpClient.removeRoads(roads, new RemindCallback(switchState,
                        requestType));
            } else {
                roadCondition.state = "1";
                roadCondition.cycle = cycle;
                roadCondition.time = time;

                // 增加上传起终点
                RoutePlanNode2 startInfo = new RoutePlanNode2();
                startInfo.setName(startName);
                startInfo.setPoint(startPoint);
                roadCondition.startNode = startInfo;

                RoutePlanNode2 endInfo = new RoutePlanNode2();
                endInfo.setName(endName);
                endInfo.setPoint(endPoint);
                roadCondition.endNode = endInfo;

                roads.add(roadCondition);
                // da_src is set only for home and company; custom routes send an empty map.
                Map<String, String> extParams = new HashMap<String, String>();
                if ("home".equals(label)) {
                    extParams.put("da_src", "rtremindpg.sethome");
                } else if ("company".equals(label)) {
                    extParams.put("da_src", "rtremindpg.setcompany");
                }
                httpClient.addRoads(roads, new RemindCallback(switchState,
                        requestType), extParams);
            }
        }
    }

    /**
     * Returns null both for a null item and for a missing key, so callers cannot tell those apart
     * from a stored null.
     */
    public Object getItemValue(Map<String, Object> item, String type) {
        return item != null && item.containsKey(type) ? item.get(type) : null;
    }

    /**
     * Remembers the switch state at tap time and the requestType. On a successful reply it stores
     * the opposite state, matching the add or remove that was sent.
     */
    private class RemindCallback extends HttpCallback {
        private boolean switchOn;
        private String requestType;

        public RemindCallback(boolean switchState, String requestType) {
            this.switchOn = switchState;
            this.requestType = requestType;
        }

        @Override
        public void onSuccess(String response) {
            // An empty response closes the progress dialog and changes nothing.
            MProgressDialog.dismiss();
            if (!TextUtils.isEmpty(response)) {

                int resultType;
                try {
                    JSONObject json = new JSONObject(response);
                    // An err_no of 0 means success; any other value, or a JSONException, shows the
                    // same toast and leaves local state as it was.
                    resultType = (Integer) json.opt("err_no");
                    if (resultType == 0) {
                        // Home and company states live in RouteConfig under the label. Otherwise
                        // requestType is a reminder key, and the matching history entry is
                        // rewritten.
                        if ("home".equals(requestType)) {
                            // 更新本地开关状态
                            RouteConfig.getInstance().setRemindOpen(requestType, !switchOn);
                        } else if ("company"
                                .equals(requestType)) {
                            // 更新本地开关状态
                            RouteConfig.getInstance().setRemindOpen(requestType, !switchOn);
                        } else {
                            TrafficRemindHistory history = TrafficRemindHistory.getSearchHistoryInstance();
                            TrafficRemindHistoryInfo info = history.getRouteHisInfo(requestType);
                            info.switchState = !switchOn;
                            history.updateHistoryInfo(requestType, info);
                        }

                        // Posted only after the local state has been updated, so subscribers that
                        // rebuild the list read the new switch state.
                        RouteEventMessage msg = new RouteEventMessage();
                        msg.eventType = 1028;
                        EventBus.getDefault().post(msg);
                    } else {// 同步失败
                        MToast.show(context, "同步失败，请稍后重试");
                    }
                } catch (JSONException e) {
                    MToast.show(context, "同步失败，请稍后重试");
                }

            }

        }

        /**
         * A failed request only dismisses progress and shows a toast. Local state is untouched, so
         * the switch keeps its old position.
         */
        @Override
        public void onFailure(String response) {
            MProgressDialog.dismiss();
            MToast.show(context, "同步失败，请稍后重试");
        }
    }

    /**
     * Public so the owner can close a pending prompt. Clearing the field makes repeated calls
     * harmless.
     */
    public void dismissDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }


    /**
     * Holds one row's view lookups, made once when the row is inflated and reused each time
     * getView recycles that row.
     */
    private static class ViewHolder {
        private View headerLayout;
        private TextView nameText;
        private View favoriteLayout;
        private TextView addressText;
        private ImageView switchImage;
        private View contentSettingsView;
        private TextView timeText;

        private View mrtlLayout;
        private TrafficMulticolorView multicolorView;
        private TextView mrtlTimeText;
    }
}
