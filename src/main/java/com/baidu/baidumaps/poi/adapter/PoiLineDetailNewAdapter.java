/*
 * Builds one list row per station of a line: a 1-based serial number, the station caption, up to
 * four coloured subway badges, bus icons driven by a per-station flag array, and a subscribe
 * button. setRouteInfo must run before the list draws, because getView indexes captions and
 * realInfoHasNext with no null checks. setSubscribeStates supplies the subscribed row positions
 * and redraws. A button click leaves the adapter unchanged and posts a subscribe or unsubscribe
 * event on the default EventBus, carrying the row position, so the shown state only changes when a
 * new list arrives through setSubscribeStates.
 */
package com.baidu.baidumaps.poi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.RealtimeBusSubscribeEvent;
import com.baidu.baidumaps.route.RealtimeBusUnsubscribeEvent;
import com.baidu.baidumaps.route.widget.RouteRoundCornerTextView;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.search.BusDetailResult.OneLineInfo.Station.SubwayInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

/**
 * SimpleAdapter subclass that inflates and binds every row itself in getView, using the parent's
 * data only for its row count.
 */
public class PoiLineDetailNewAdapter extends SimpleAdapter {

    private Context context;
    /**
     * One caption per row; its length also marks the last row, which hides the divider, the header
     * icon and the lower vertical line.
     */
    private String[] captions = null;
    private int layoutResource;
    /**
     * Per-position flag where 1 shows a bus icon; it needs at least as many entries as there are
     * rows, because getView reads index position directly.
     */
    private int[] realInfoHasNext = null;
    private LayoutInflater inflater;
    /**
     * Overwritten on each getView call, so it only holds the row currently being bound.
     */
    private ViewHolder viewHolder;
    /**
     * Indexed by row position; it may be shorter than the row count or contain null entries, and
     * both cases hide the badge row.
     */
    private List<ArrayList<SubwayInfo>> subwayInfoList;
    /**
     * Holds the positions of subscribed rows, matched against the row position with contains.
     */
    private ArrayList<Integer> subscribeStateList;
    /**
     * Text size and max ems for each subway badge, shared by all instances.
     */
    private static int textSize = 11;
    private static int maxEms = 5;
    private int nearestIndex = -1;
    private int realtimeInfoIndex = 0;
    /**
     * -1 matches no position, so every realtime icon uses the unselected drawable.
     */
    private int selectedPosition = -1;
    /**
     * When true, the icon is shown only from position 3 onward, with a selected or unselected
     * drawable.
     */
    private boolean realtimeMode = false;
    private boolean landing = false;
    private boolean extraFlag = false;

    /**
     * The layout id is kept so getView can inflate rows itself instead of relying on
     * SimpleAdapter's binding.
     */
    public PoiLineDetailNewAdapter(Context context,
                                   List<? extends Map<String, ?>> data, int resource, String[] from,
                                   int[] to) {
        super(context, data, resource, from, to);
        this.context = context;
        layoutResource = resource;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Captions are cloned, but the subway list and flag array are kept by reference, so later
     * changes to them show up on the next redraw; the method always returns true and does not
     * refresh the list.
     */
    public boolean setRouteInfo(String[] sarrCaption, String[] sarrValue, int rtinfo_sy,
                                int nearstIndex, List<ArrayList<SubwayInfo>> subwayInfos,
                                int[] sarrRealInfoHasNext) {
        this.captions = sarrCaption.clone();
        this.realtimeInfoIndex = rtinfo_sy;
        nearestIndex = nearstIndex;
        this.subwayInfoList = subwayInfos;
        this.realInfoHasNext = sarrRealInfoHasNext;
        return true;
    }

    /**
     * Keeps the list by reference and redraws every row so the subscribe labels and caption
     * colours follow the new positions.
     */
    public void setSubscribeStates(ArrayList<Integer> states) {
        subscribeStateList = states;
        notifyDataSetChanged();
    }

    /**
     * Only hides the row icon, and only for rows bound after this call, since it does not notify
     * the adapter.
     */
    public void setLanding(boolean landing) {
        this.landing = landing;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Recycled rows carry their ViewHolder as the tag, so the findViewById lookups run only
        // once per inflated view.
        viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(layoutResource, null);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.TextView01);
            viewHolder.serialTextView = (TextView) convertView.findViewById(R.id.SerialTextView);
            viewHolder.subwayList = (LinearLayout) convertView.findViewById(R.id.subwaylist);
            viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.imageView1);
            viewHolder.divider = convertView.findViewById(R.id.poi_bus_result_divider_1);
            viewHolder.headerIcon = (ImageView) convertView.findViewById(R.id.bus_icon_header);
            viewHolder.bottomIcon = (GifImageView) convertView.findViewById(R.id.bus_icon_bottom);
            viewHolder.firstVerticalLine = (ImageView) convertView.findViewById(R.id.vertical_line_1);
            viewHolder.secondVerticalLine = (ImageView) convertView.findViewById(R.id.vertical_line_2);
            viewHolder.subscribeText = (TextView) convertView.findViewById(R.id.bus_line_subscribe_textview);
            viewHolder.subscribeLayout = (RelativeLayout) convertView.findViewById(R.id.bus_line_subscribe_relativelayout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A recycled row may still hold badges from another station, so they are cleared before
        // rebuilding.
        viewHolder.subwayList.removeAllViews();
        if (subwayInfoList != null && subwayInfoList.size() > position
                && subwayInfoList.get(position) != null) {
            TextView textView;
            List<SubwayInfo> subwayInfOneList = subwayInfoList.get(position);
            // At most four subway entries are shown per station. Each one adds a blank spacer and
            // then a badge, so up to eight child views. The row stays visible once any badge has
            // been added.
            for (int j = 0; j < subwayInfOneList.size() && j < 4; j++) {
                SubwayInfo subwayInfo = subwayInfOneList.get(j);
                if (!TextUtils.isEmpty(subwayInfo.name)) {
                    textView = new TextView(context);
                    textView.setText(" ");
                    viewHolder.subwayList.addView(textView);
                    textView = new RouteRoundCornerTextView(context, "");
                    Spanned sp = Html.fromHtml(subwayInfo.name);
                    ((RouteRoundCornerTextView) textView).setText(sp);
                    if (!TextUtils.isEmpty(subwayInfo.backgroundColor))
                        ((RouteRoundCornerTextView) textView).setBackgroundColor(StringFormatUtils.getRGB(subwayInfo.backgroundColor));
                    textView.setTextSize(textSize);
                    textView.setSingleLine(true);
                    // Resolves to TruncateAt.END, so long badge names end with an ellipsis after
                    // maxEms.
                    textView.setEllipsize(TruncateAt.valueOf("END"));
                    textView.setMaxEms(maxEms);
                    textView.setPadding(3, 0, 3, 0);
                    viewHolder.subwayList.addView(textView);
                    viewHolder.subwayList.setVisibility(View.VISIBLE);
                } else {
                    // An entry with an empty name adds nothing and hides the row only if no badge
                    // exists yet; for names "A" then "", the first adds two views, so the row
                    // stays visible.
                    viewHolder.subwayList.setVisibility(viewHolder.subwayList.getChildCount() > 0 ? View.VISIBLE : View.GONE);
                }
            }
        } else {
            viewHolder.subwayList.setVisibility(View.GONE);
        }
        if (landing) {
            viewHolder.iconImage.setVisibility(View.GONE);
        }
        // Runs after the landing check, so in realtime mode rows from position 3 show the icon
        // even when landing is set.
        if (realtimeMode) {
            viewHolder.iconImage.setVisibility(View.GONE);
            if (position >= 3) {
                viewHolder.iconImage.setImageResource(selectedPosition == position ? R.drawable.icon_realtime_select : R.drawable.icon_realtime_unselect);
                viewHolder.iconImage.setVisibility(View.VISIBLE);
            }
        }
        // Serial numbers are 1-based, so position 0 shows "1".
        viewHolder.serialTextView.setText("" + (position + 1));
        // The divider is shown again in the else branch because a recycled last row would
        // otherwise keep it hidden.
        if (viewHolder.divider != null && position == captions.length - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else if (viewHolder.divider != null) {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
        // Clamp to the last entry when looking at the following station
        int nextRtBusIndex = position + 1;
        // Example: with 5 flags, position 4 looks up index 5, which is clamped to 4; the last-row
        // check below then hides the header icon anyway.
        if (nextRtBusIndex >= realInfoHasNext.length) {
            nextRtBusIndex = realInfoHasNext.length - 1;
        }
        if (realInfoHasNext[nextRtBusIndex] == 1) {
            viewHolder.headerIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.headerIcon.setVisibility(View.GONE);
        }

        // The bottom icon follows this station's own flag, while the header icon follows the next
        // station's flag.
        if (realInfoHasNext[position] == 1) {
            viewHolder.bottomIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.bottomIcon.setVisibility(View.GONE);
        }
        // The first row never shows the bottom icon and hides the upper line, whatever its flag
        // says.
        if (position == 0) {
            viewHolder.bottomIcon.setVisibility(View.GONE);
            viewHolder.firstVerticalLine.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.firstVerticalLine.setVisibility(View.VISIBLE);
        }
        if (position == captions.length - 1) {
            viewHolder.headerIcon.setVisibility(View.GONE);
            viewHolder.secondVerticalLine.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.secondVerticalLine.setVisibility(View.VISIBLE);
        }
        // The subscribe label is hidden for the first three positions, but the click listener
        // below is still attached to their layout.
        if (position == 0 || position == 1 || position == 2) {
            viewHolder.subscribeText.setVisibility(View.GONE);
        } else {
            viewHolder.subscribeText.setVisibility(View.VISIBLE);
        }
        // Three cases: position subscribed, list present but position absent, and list null or
        // empty; the last two style the row identically.
        if (subscribeStateList != null && subscribeStateList.size() > 0) {
            if (subscribeStateList.contains(position)) {
                viewHolder.subscribeText.setText("已订阅");
                viewHolder.subscribed = true;
                viewHolder.subscribeText.setTextColor(Color.rgb(81, 189, 140));
                viewHolder.subscribeText.setBackgroundResource(R.drawable.realtime_bus_map_green_round_shape);
                // Index must be greater than 0, so the marker only gets its own styling when some
                // name text comes before it; a caption that starts with the marker takes the plain
                // branch.
                if (TextUtils.indexOf(captions[position], "(离我最近)") > 0) {
                    String caption = captions[position];
                    int index = caption.indexOf("(离我最近)");
                    SpannableString span = new SpannableString(caption);
                    // Name text gets 16dp and the marker 14dp; index + 6 spans the six characters
                    // of "(离我最近)". The green #51bd8c is the same colour as rgb(81, 189, 140) used
                    // for the label.
                    span.setSpan(new AbsoluteSizeSpan(16, true), 0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    span.setSpan(new ForegroundColorSpan(Color.parseColor("#51bd8c")), 0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    span.setSpan(new AbsoluteSizeSpan(14, true), index, index + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    span.setSpan(new ForegroundColorSpan(Color.parseColor("#51bd8c")), index, index + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    viewHolder.textView.setText(span);
                } else {
                    // Without the marker, the whole caption is coloured green to match the
                    // subscribed label.
                    viewHolder.textView.setText(captions[position]);
                    viewHolder.textView.setTextColor(Color.parseColor("#51bd8c"));
                }
            } else {
                // Unsubscribed rows use a blue label and a dark caption, with the marker in a
                // lighter grey.
                viewHolder.subscribeText.setText("订阅");
                viewHolder.subscribed = false;
                viewHolder.subscribeText.setTextColor(Color.rgb(51, 133, 255));
                viewHolder.subscribeText.setBackgroundResource(R.drawable.realtime_bus_map_blue_round_shape);
                if (TextUtils.indexOf(captions[position], "(离我最近)") > 0) {
                    String caption = captions[position];
                    int index = caption.indexOf("(离我最近)");
                    SpannableString span = new SpannableString(caption);
                    span.setSpan(new AbsoluteSizeSpan(16, true), 0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    span.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    span.setSpan(new AbsoluteSizeSpan(14, true), index, index + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    span.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), index, index + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    viewHolder.textView.setText(span);
                } else {
                    viewHolder.textView.setText(captions[position]);
                    viewHolder.textView.setTextColor(Color.parseColor("#333333"));
                }
            }
        } else {
            viewHolder.subscribeText.setText("订阅");
            viewHolder.subscribed = false;
            viewHolder.subscribeText.setTextColor(Color.rgb(51, 133, 255));
            viewHolder.subscribeText.setBackgroundResource(R.drawable.realtime_bus_map_blue_round_shape);
            if (TextUtils.indexOf(captions[position], "(离我最近)") > 0) {
                String caption = captions[position];
                int index = caption.indexOf("(离我最近)");
                SpannableString span = new SpannableString(caption);
                span.setSpan(new AbsoluteSizeSpan(16, true), 0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                span.setSpan(new AbsoluteSizeSpan(14, true), index, index + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), index, index + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                viewHolder.textView.setText(span);
            } else {
                viewHolder.textView.setText(captions[position]);
                viewHolder.textView.setTextColor(Color.parseColor("#333333"));
            }
        }
        // A new listener is set on every bind so it captures this row's position; subscription is
        // checked against the list at click time, not against viewHolder.subscribed. The city code
        // argument is added before each log call.
        viewHolder.subscribeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((subscribeStateList != null) && (subscribeStateList.contains(position))) {
                    ControlLogStatistics.getInstance().addArg("cityId", GlobalConfig
                            .getInstance().getLastLocationCityCode());
                    ControlLogStatistics.getInstance().addLog("RealtimeBusMapPage.haveSubscribedBtnClick");
                    RealtimeBusUnsubscribeEvent unsubscribeEvent = new RealtimeBusUnsubscribeEvent();
                    unsubscribeEvent.position = position;
                    EventBus.getDefault().post(unsubscribeEvent);
                } else {
                    ControlLogStatistics.getInstance().addArg("cityId", GlobalConfig
                            .getInstance().getLastLocationCityCode());
                    ControlLogStatistics.getInstance().addLog("RealtimeBusMapPage.subscribeBtnClick");
                    RealtimeBusSubscribeEvent subscribeEvent = new RealtimeBusSubscribeEvent();
                    subscribeEvent.position = position;
                    EventBus.getDefault().post(subscribeEvent);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches a row's child views after one lookup; it is stored as the row's tag and reused when
     * the row is recycled.
     */
    private static class ViewHolder {
        TextView serialTextView = null;
        TextView textView = null;
        LinearLayout subwayList = null;
        ImageView iconImage = null;
        View divider = null;
        ImageView headerIcon = null;
        GifImageView bottomIcon = null;
        ImageView firstVerticalLine = null;
        ImageView secondVerticalLine = null;
        TextView subscribeText = null;
        boolean subscribed = false;
        RelativeLayout subscribeLayout = null;
    }
}
