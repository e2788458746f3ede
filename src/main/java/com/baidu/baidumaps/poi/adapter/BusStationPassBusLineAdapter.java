/*
 * Builds the rows of a list about one bus or subway station. Row 0 is a heading, and each later
 * row shows one entry of busLines: its line name, its departure direction and an optional return
 * direction, station icons, the next stop on child-station cards, and real-time text given as
 * HTML. setBusLines and setChildStation only store state, so they must be called before the list
 * binds rows. Clicks on direction rows and icons all go to one shared listener. It asks the
 * controller to open a line, open a child station or show the detail map, and it logs a statistics
 * event.
 */
package com.baidu.baidumaps.poi.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.poi.controller.PoiDetailController;
import com.baidu.mapframework.place.BusStationIconMapping;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.search.PoiDetailInfo;

import java.util.List;

public class BusStationPassBusLineAdapter extends BaseAdapter {
    private Context context = null;
    /**
     * Obtained once in the constructor and reused for every row inflated in getView.
     */
    LayoutInflater layoutInflater = null;
    /**
     * Stays null until setBusLines is called; while it is null, getCount returns 0.
     */
    private List<PoiDetailInfo.BusLine> busLines;
    private PoiDetailController controller;
    /**
     * Read on every bind and every click, so a change only affects rows drawn or tapped after it.
     */
    private boolean isChildStation;   //是否是父站下的车站
    private int stationType;   // 1表示公交，3表示地铁

    /**
     * 经过本站的公交线路列表
     */
    public BusStationPassBusLineAdapter(Context context, PoiDetailController controller) {
        this.context = context;
        this.controller = controller;
        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Stores the caller's list reference and does not refresh the list, so the caller must trigger
     * a redraw after calling this.
     */
    public void setBusLines(List<PoiDetailInfo.BusLine> busLines, int type) {
        this.busLines = busLines;
        this.stationType = type;
    }

    @Override
    public boolean isEnabled(int position) {
        // Row 0 is the heading and is disabled; every bus-line row below it is enabled.
        if (position == 0) {
            return false;
        } else {
            return true;
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // getCount is 0 in this case, so the list has no rows to request.
        if (busLines == null) {
            return null;
        }
        // A recycled view with a different tag is dropped and inflated again, so the ViewHolder
        // cast in the else branch cannot fail.
        if (convertView != null && !(convertView.getTag() instanceof ViewHolder)) {
            convertView = null;
        }

        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_busstation_pass_busline, null);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.buslineName);
            holder.fromStationText = (TextView) convertView.findViewById(R.id.fromstation);
            holder.fromToLayout = (ViewGroup) convertView.findViewById(R.id.buslineFromTo);
            holder.pairFromStationText = (TextView) convertView.findViewById(R.id.pair_fromstation);
            holder.titleText = (TextView) convertView.findViewById(R.id.buslineTitle);
            holder.titleIcon = (ImageView) convertView.findViewById(R.id.iv_busstation_detail_title);
            holder.titleLayout = (ViewGroup) convertView.findViewById(R.id.ll_buslineTitle);
            holder.realInfoText = (TextView) convertView.findViewById(R.id.buslineRealInfo);
            holder.realInfoLayout = (RelativeLayout) convertView.findViewById(R.id.route_rtd_info_layout);
            holder.pairRealInfoText = (TextView) convertView.findViewById(R.id.pair_buslineRealInfo);
            holder.pairRealInfoLayout = (RelativeLayout) convertView.findViewById(R.id.pair_route_rtd_info_layout);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iconid);
            holder.pairIconView = (ImageView) convertView.findViewById(R.id.pair_iconid);
            holder.fromStationLayout = (ViewGroup) convertView.findViewById(R.id.fromstation_layout);
            holder.pairFromStationLayout = (ViewGroup) convertView.findViewById(R.id.pair_fromstation_layout);
            holder.dividerIcon = (ImageView) convertView.findViewById(R.id.divider_line);
            holder.nextStationText = (TextView) convertView.findViewById(R.id.nextstation);
            // The holder caches every child lookup, so a recycled row is rebound without calling
            // findViewById again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Runs before the switch, so both the heading row and the line rows get their background
        // and divider.
        bindItemLayout(position, convertView, holder); // bind background image
        switch (position) {
            case 0:// 0位置是“本站”公交或地铁标题
                // For a type other than 1 or 3, titleText keeps whatever text it already had.
                if (stationType == 1) {
                    holder.titleText.setText("本站公交");
                } else if (stationType == 3) {
                     holder.titleText.setText("本站地铁");
                }
                // The heading row hides every line widget, because a recycled view may still show
                // them from an earlier line binding.
                holder.nameText.setVisibility(View.GONE);
                holder.titleLayout.setVisibility(View.VISIBLE);
                holder.fromToLayout.setVisibility(View.GONE);
                holder.realInfoText.setVisibility(View.GONE);
                holder.realInfoLayout.setVisibility(View.GONE);
                holder.pairRealInfoLayout.setVisibility(View.GONE);
                holder.iconView.setVisibility(View.GONE);
                holder.pairIconView.setVisibility(View.GONE);
                return convertView;
            default://1开始为公交线路
                holder.titleLayout.setVisibility(View.GONE);
                // Shifted by one because of the heading row. For example, position 3 reads
                // busLines[2], and the last position, getCount()-1, reads the last entry.
                PoiDetailInfo.BusLine line = busLines.get(position - 1);
                // A null entry returns early, so the widgets below keep the state set by inflation
                // or by an earlier binding.
                if (null == line) {
                    return convertView;
                }
                holder.nameText.setVisibility(View.VISIBLE);
                holder.nameText.setText(line.addr);

                holder.fromToLayout.setVisibility(View.VISIBLE);
                holder.fromStationText.setText(line.name);
                // The uid is stored as the view tag, and the listener's fromstation_layout case
                // reads it back to search that line.
                holder.fromStationLayout.setTag(line.uid);
                holder.fromStationLayout.setOnClickListener(clickListener);

                // The pair layout only gets a tag and listener when a return direction name
                // exists; otherwise only its text is hidden.
                if (!TextUtils.isEmpty(line.pairName)) {// 双向路线标题
                    holder.pairFromStationText.setVisibility(View.VISIBLE);
                    holder.pairFromStationText.setText(line.pairName);
                    holder.pairFromStationLayout.setTag(line.pairUid);
                    holder.pairFromStationLayout.setOnClickListener(clickListener);
                } else {
                    holder.pairFromStationText.setVisibility(View.GONE);
                }

                if (isChildStation) {   // 子站不显示子站图标
                    holder.iconView.setVisibility(View.GONE);
                    holder.pairIconView.setVisibility(View.GONE);
                } else {                // 非子站显示子站图标
                    // The mapping turns the line's icon id into a drawable resource, and a result
                    // of 0 or less means there is no icon to show.
                    int iconId = BusStationIconMapping.getInstance().getIcon(line.iconId);
                    if (iconId <= 0) {
                        holder.iconView.setVisibility(View.GONE);
                    } else {
                        if (holder.fromStationText.getVisibility() == View.VISIBLE) {
                            holder.fromToLayout.setVisibility(View.VISIBLE);
                            holder.iconView.setVisibility(View.VISIBLE);
                            holder.iconView.setImageResource(iconId);
                            // The tag holds the raw line.iconId, not the drawable id, because the
                            // click handler looks up the child station index by this value.
                            holder.iconView.setTag((Integer) line.iconId);
                            holder.iconView.setOnClickListener(clickListener);
                        } else {
                            holder.fromToLayout.setVisibility(View.GONE);
                        }
                    }

                    // Handled the same way as the forward icon, but for the return direction and
                    // its views.
                    int pairIconId = BusStationIconMapping.getInstance().getIcon(line.pairIconId);// 反向图标
                    if (pairIconId <= 0) {
                        holder.pairIconView.setVisibility(View.GONE);
                    } else if (holder.pairFromStationText.getVisibility() == View.VISIBLE) {
                        holder.pairIconView.setVisibility(View.VISIBLE);
                        holder.pairIconView.setImageResource(pairIconId);
                        holder.pairIconView.setTag((Integer) line.pairIconId);
                        holder.pairIconView.setOnClickListener(clickListener);
                    } else {
                        holder.pairFromStationText.setVisibility(View.GONE);
                        holder.pairIconView.setVisibility(View.GONE);
                    }
                }

                // 如果是子站卡片
                if (isChildStation) {
                    // nextStationText is only updated on child-station cards; on other cards it
                    // keeps its inflated or recycled visibility.
                    if (TextUtils.isEmpty(line.nextstation)) {
                        // 无下一站信息则隐藏
                        holder.nextStationText.setVisibility(View.GONE);
                    } else {
                        holder.nextStationText.setVisibility(View.VISIBLE);
                        holder.nextStationText.setText(line.nextstation);
                    }
                }

                // Html.fromHtml turns the markup in rtbusInfo into styled text.
                if (line.hasValidRealTimeInfo()) {
                    holder.realInfoText.setVisibility(View.VISIBLE);
                    Spanned spannedRtInfo = Html.fromHtml(line.rtbusInfo);
                    holder.realInfoText.setText(spannedRtInfo);
                    holder.realInfoLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.realInfoText.setVisibility(View.GONE);
                    holder.realInfoLayout.setVisibility(View.GONE);
                }

                if (line.hasPairValidRealTimeInfo()) {
                    holder.pairRealInfoText.setVisibility(View.VISIBLE);
                    Spanned spannedRtInfo = Html.fromHtml(line.rtbusPairInfo);
                    holder.pairRealInfoText.setText(spannedRtInfo);
                    holder.pairRealInfoLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.pairRealInfoText.setVisibility(View.GONE);
                    holder.pairRealInfoLayout.setVisibility(View.GONE);
                }
        }
        return convertView;

    }

    /**
     * Holds one row's child views, and is attached as the row's tag so a recycled row can be
     * rebound.
     */
    public static class ViewHolder {
        public TextView nameText; // 公交线路
        public TextView fromStationText; // 从XXX站出发
        public ViewGroup fromToLayout; // 包含此站出发方向文本，和对应线路icon
        public TextView pairFromStationText;// 往返从此XXX出发
        public TextView titleText; // 公交或地铁语义标题
        public ImageView titleIcon;
        public ViewGroup titleLayout; // 标题layout
        public TextView realInfoText; // 实时车次信息
        public TextView pairRealInfoText; // 往返实时车次信息
        public ImageView iconView;
        public ImageView pairIconView;
        public ViewGroup fromStationLayout; // 出发站行
        public ViewGroup pairFromStationLayout;
        public ImageView dividerIcon;
        public TextView nextStationText;
        /**
         * Private, but still readable by the outer adapter because it is a nested class.
         */
        private RelativeLayout realInfoLayout;
        private RelativeLayout pairRealInfoLayout;
    }

    /**
     * Only stores the flag; rows already drawn keep their icons and next-stop text until they are
     * bound again.
     */
    public void setChildStation(boolean isChildStation) {
        this.isChildStation = isChildStation;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (busLines != null) {
            // For example, 3 lines give a count of 4. An empty list gives 1, which is just the
            // heading, drawn with the single-row background.
            count = busLines.size() + 1;// 如果有数据，多一项标题行
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        // Returns busLines[i] when 0 <= i < size, and null otherwise.
        if (busLines != null && i >= 0 &&  busLines.size() > i) {
            return busLines.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * One instance is shared by every row, and it decides what to do from the id of the clicked
     * view.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.fromstation_layout:
                    // If the tag is not a String, null is passed to searchBusLineDetailByUid.
                    Object uid = view.getTag();
                    String strUid = null;
                    if (uid != null && uid instanceof String) {
                        strUid = (String) uid;
                    }
                    controller.searchBusLineDetailByUid(strUid);
                    // The log key depends on whether this adapter is showing a child station or a
                    // parent station.
                    if (isChildStation) {
                        ControlLogStatistics.getInstance().addLog("PBChildStationPG.toBusLine");
                    } else {
                        ControlLogStatistics.getInstance().addLog("PBFatherStationPG.toBusLine");
                    }
                    break;
                case R.id.iconid:
                    int id = 0;
                    Object tag = view.getTag();
                    if (tag != null && tag instanceof Integer) {
                        id = (Integer) tag;
                    }

                    // 按图标Id从子站参数中找出子站索引
                    controller.detailState.childStationIndex = controller.findChildIndex(id);

                    // 索引为-1时按uid搜索子站
                    if (controller.detailState.childStationIndex == -1) {
                        int iconId = (Integer) tag;
                        String subUid;
                        // 图标Id等于第一条线路的图标Id则取其子站Uid，否则取第二条线路的子站Uid
                        if (iconId == controller.detailState.poiDetail.getAllBusLines()
                                .get(0).iconId) {
                            subUid = controller.detailState.poiDetail.getAllBusLines()
                                    .get(0).sonUid;
                        } else {
                            subUid = controller.detailState.poiDetail.getAllBusLines()
                                    .get(1).sonUid;
                        }
                        controller.searchSonDetail(subUid);// 根据uid搜索子站
                    } else {
                        // A matching child index was found, so the controller shows it on the
                        // detail map instead of running a new search.
                        controller.navigateToDetailMap();
                    }

                    // Icon listeners are only attached on cards that are not child stations, so
                    // this click always logs the parent-station key.
                    ControlLogStatistics.getInstance().addLog("PBFatherStationPG.childStationClick");
                    break;
                case R.id.pair_fromstation_layout:
                    Object pair_uid = view.getTag();
                    String strPairUid = null;
                    if (pair_uid != null && pair_uid instanceof String) {
                        strPairUid = (String) pair_uid;
                    }
                    controller.searchBusLineDetailByUid(strPairUid);
                    if (isChildStation) {
                        ControlLogStatistics.getInstance().addLog("PBChildStationPG.toBusLine");
                    } else {
                        ControlLogStatistics.getInstance().addLog("PBFatherStationPG.toBusLine");
                    }
                    break;
                case R.id.pair_iconid:
                    // Same flow as the iconid case, using the return direction icon's tag.
                    int iconId = 0;
                    Object iconTag = view.getTag();
                    if (iconTag != null && iconTag instanceof Integer) {
                        iconId = (Integer) iconTag;
                    }

                    // 按图标Id从子站参数中找出子站索引
                    controller.detailState.childStationIndex = controller.findChildIndex(iconId);

                    // 索引为-1时按uid搜索子站
                    if (controller.detailState.childStationIndex == -1) {
                        int pairIconId = (Integer) iconTag;
                        String pairSubUid;
                        // 图标Id等于第一条线路的图标Id则取其子站Uid，否则取第二条线路的子站Uid
                        if (pairIconId == controller.detailState.poiDetail.getAllBusLines()
                                .get(0).iconId) {
                            pairSubUid = controller.detailState.poiDetail.getAllBusLines()
                                    .get(0).sonUid;
                        } else {
                            pairSubUid = controller.detailState.poiDetail.getAllBusLines()
                                    .get(1).sonUid;
                        }
                        controller.searchSonDetail(pairSubUid);// 根据uid搜索子站
                    } else {
                        controller.navigateToDetailMap();
                    }

                    ControlLogStatistics.getInstance().addLog("PBFatherStationPG.childStationClick");
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Index 0 gets the top background, the last row the bottom one, and the rest the middle one.
     * For example, with count 4, row 0 is top, rows 1 and 2 are middle, and row 3 is bottom.
     */
    private int getItemBackground(int index) {
        int res = 0;
        if (index == 0) {
            res = R.drawable.common_listitem_multiline_top_normal;
        } else if (index == getCount() - 1) {
            res = R.drawable.common_listitem_multiline_bottom_normal;
        } else {
            res = R.drawable.common_listitem_multiline_middle_normal;
        }
        return res;
    }

    /**
     * 根据行位置设置列表行背景和底部分割线
     */
    private void bindItemLayout(int pos, View container, ViewHolder holder) {
        // Looked up on every bind because the ViewHolder does not cache this view.
        View itemContent = container.findViewById(R.id.item_content);
        // A count of 1 means only the heading exists, so it uses the single-row background and
        // hides its divider.
        if (getCount() == 1) { // 只有一行
            itemContent.setBackgroundResource(R.drawable.common_listitem_singleline_normal);
            holder.dividerIcon.setVisibility(View.INVISIBLE);
        } else {
            itemContent.setBackgroundResource(getItemBackground(pos));
            if (pos == getCount() - 1) { // 底分割线不显示
                holder.dividerIcon.setVisibility(View.INVISIBLE);
            } else { // 底分割线显示
                holder.dividerIcon.setVisibility(View.VISIBLE);
            }
        }
    }

}
