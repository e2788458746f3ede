/*
 * Renders one row per stop of a bus or subway line. Each row shows the stop caption and its
 * 1-based number, up to four transfer chips, an optional state icon, vehicle icons and the
 * vertical lines that join the rows. setLineInfo must come before rows are drawn, because getView
 * indexes captions and realInfoHasNext without null checks. setSelectedIndex switches rows from
 * index 3 onward to selected or unselected state icons.
 */
package com.baidu.baidumaps.poi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.widget.RouteRoundCornerTextView;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.platform.comapi.search.BusDetailResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

public class PoiLineDetailAdapter extends SimpleAdapter {
    private Context context = null;
    private int resource;
    private LayoutInflater inflater;
    /**
     * Shared by all instances: chip text uses size 11 and is limited to 5 ems.
     */
    private static int textSize = 11;
    private static int maxEms = 5;
    /**
     * Indexed by row position; each entry lists the transfer lines shown as chips on that row.
     */
    private List<ArrayList<BusDetailResult.OneLineInfo.Station.SubwayInfo>> subwayInfos;

    private String[] captions = null;
    /**
     * A 1 at index k shows the bottom vehicle icon on row k and the header icon on row k-1.
     */
    private int[] realInfoHasNext = null;
    /**
     * -1 means no stop is marked as the nearest one.
     */
    private int nearestIndex = -1;
    private int rtInfoSy = 0;

    private int selectedIndex = -1;
    private boolean hasSelection = false;

    public PoiLineDetailAdapter(Context context,
                                List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.context = context;
        this.resource = resource;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * captions is copied, while subwayInfos and realInfoHasNext are kept as the caller's
     * references. It always returns true.
     */
    public boolean setLineInfo(String[] captions, String[] times, int rtInfoSy, int nearestIndex,
                               List<ArrayList<BusDetailResult.OneLineInfo.Station.SubwayInfo>> subwayInfos,
                               int[] realInfoHasNext) {
        this.captions = captions.clone();
        this.rtInfoSy = rtInfoSy;
        this.nearestIndex = nearestIndex;
        this.subwayInfos = subwayInfos;
        this.realInfoHasNext = realInfoHasNext;
        return true;
    }

    /**
     * Nothing in this class resets hasSelection, so once this is called, selection mode stays on.
     */
    public void setSelectedIndex(int index) {
        hasSelection = true;
        selectedIndex = index;
    }

    private boolean hideIcons = false;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(resource, null);

            holder.nameText = (TextView) convertView.findViewById(R.id.TextView01);
            holder.serialText = (TextView) convertView.findViewById(R.id.SerialTextView);
            holder.subwayList = (LinearLayout) convertView.findViewById(R.id.subwaylist);
            holder.stateIcon = (ImageView) convertView.findViewById(R.id.imageView1);
            holder.divider = convertView.findViewById(R.id.poi_bus_result_divider_1);
            holder.headerIcon = (ImageView) convertView.findViewById(R.id.bus_icon_header);
            holder.bottomIcon = (GifImageView) convertView.findViewById(R.id.bus_icon_bottom);
            holder.verticalLine1 = (ImageView) convertView.findViewById(R.id.vertical_line_1);
            holder.verticalLine2 = (ImageView) convertView.findViewById(R.id.vertical_line_2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //1 显示地铁信息
        holder.subwayList.removeAllViews();

        if (subwayInfos != null && subwayInfos.size() > position && subwayInfos.get(position) != null) {
            List<BusDetailResult.OneLineInfo.Station.SubwayInfo> infos = subwayInfos.get(position);
            // Only the first four entries are considered, so a stop with six transfer lines shows
            // at most four chips.
            for (int i = 0; i < infos.size() && i < 4; i++) {
                BusDetailResult.OneLineInfo.Station.SubwayInfo info = infos.get(i);

                if (!TextUtils.isEmpty(info.name)) {
                    // A one-space TextView goes before each chip to act as a gap.
                    TextView space = new TextView(context);
                    space.setText(" ");
                    holder.subwayList.addView(space);

                    RouteRoundCornerTextView tv = new RouteRoundCornerTextView(context, "");

                    tv.setText(Html.fromHtml(info.name));

                    if (!TextUtils.isEmpty(info.backgroundColor)) {
                        // The color string is converted by StringFormatUtils.getRGB; without a
                        // color, the chip keeps its default background.
                        tv.setBackgroundColor(StringFormatUtils.getRGB(info.backgroundColor));
                    }

                    tv.setTextSize(textSize);
                    tv.setSingleLine(true);
                    // valueOf("END") gives TextUtils.TruncateAt.END, so long names end with an
                    // ellipsis.
                    tv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                    tv.setMaxEms(maxEms);
                    tv.setPadding(3, 0, 3, 0);
                    holder.subwayList.addView(tv);
                    holder.subwayList.setVisibility(View.VISIBLE);
                } else {
                    // An entry with an empty name adds no chip; the list stays shown once any chip
                    // has been added.
                    holder.subwayList.setVisibility(holder.subwayList.getChildCount() > 0 ? View.VISIBLE : View.GONE);
                }
            }
        } else {
            holder.subwayList.setVisibility(View.GONE);
        }
        //2 是否显示实时车辆icon
        if (hideIcons) {
            holder.stateIcon.setVisibility(View.GONE);
        }
        //3 是否显示选中实时车辆状态icon
        if (hasSelection) {
            // In selection mode, rows 0 to 2 hide the state icon, and each later row shows the
            // selected or unselected image.
            holder.stateIcon.setVisibility(View.GONE);
            if (position >= 3) {
                holder.stateIcon.setImageResource(selectedIndex == position ? R.drawable.icon_realtime_select
                        : R.drawable.icon_realtime_unselect);
                holder.stateIcon.setVisibility(View.VISIBLE);
            }
        }
        //4 标题文字
        int index1 = TextUtils.indexOf(captions[position], "(离我最近)");
        if (index1 > 0) {
            holder.nameText.setText(captions[position]);
            holder.nameText.setTextColor(Color.parseColor("#007ccf"));    // 蓝色字体表示离我最近
        } else {
            holder.nameText.setText(captions[position]);
            holder.nameText.setTextColor(Color.parseColor("#333333"));
        }
        //5 序号数字
        if (nearestIndex >= 0 && nearestIndex == position) {      //离我最近的车站，序号特殊处理
            holder.serialText.setBackgroundResource(R.drawable.bus_stop_line_order_current);
        } else {
            holder.serialText.setBackgroundResource(R.drawable.bus_stop_line_order);
        }
        // Numbers are 1-based, so position 0 shows 1.
        holder.serialText.setText("" + (position + 1));
        //6 底部分割线
        if (holder.divider != null && position == captions.length - 1) {        //底部分割线，最后一项不显示
            holder.divider.setVisibility(View.GONE);
        } else if (holder.divider != null) {
            holder.divider.setVisibility(View.VISIBLE);
        }
        //7 头、底部车图标
        int index = position + 1;
        // The header reads the next row's flag. For example, with an array length of 5, position 4
        // would read index 5, so it is clamped to 4.
        if (index >= realInfoHasNext.length) {
            index = realInfoHasNext.length - 1;
        }

        if (realInfoHasNext[index] == 1) {       //头部车图标
            holder.headerIcon.setVisibility(View.VISIBLE);
        } else {
            holder.headerIcon.setVisibility(View.GONE);
        }
        if (realInfoHasNext[position] == 1) {     //底部车图标
            holder.bottomIcon.setVisibility(View.VISIBLE);
        } else {
            holder.bottomIcon.setVisibility(View.GONE);
        }
        //8 头部、底部竖线
        if (position == 0) {
            holder.bottomIcon.setVisibility(View.GONE);
            holder.verticalLine1.setVisibility(View.INVISIBLE);
        } else {
            holder.verticalLine1.setVisibility(View.VISIBLE);
        }

        // The last row, judged by captions length, hides its header icon and the lower line.
        if (position == captions.length - 1) {
            holder.headerIcon.setVisibility(View.GONE);
            holder.verticalLine2.setVisibility(View.INVISIBLE);
        } else {
            holder.verticalLine2.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private static class ViewHolder {
        TextView serialText = null;
        TextView nameText = null;
        LinearLayout subwayList = null;
        ImageView stateIcon = null;
        View divider = null;
        ImageView headerIcon = null;
        GifImageView bottomIcon = null;
        ImageView verticalLine1 = null;
        ImageView verticalLine2 = null;
    }
}
