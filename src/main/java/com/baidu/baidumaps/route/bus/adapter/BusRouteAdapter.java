/*
 * Binds the cached bus route results to a list, one row per route. The row count comes from the
 * Bus result captured when the adapter is built. Each row's values come from precomputed
 * BusLegItem entries in BusRouteResultManager's routeItems list. The manager's setTextOrHide and
 * setHtmlTextOrHide helpers receive each value together with the views it controls. The row then
 * shows or hides its spacer and divider from the visibilities those calls leave behind. A
 * non-empty transfer tip label is drawn into a rounded badge bitmap and added to the row as an
 * ImageView.
 */
package com.baidu.baidumaps.route.bus.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.ScreenUtil2;
import com.baidu.baidumaps.route.bus.controller.BusRouteResultManager;
import com.baidu.baidumaps.route.bus.item.BusLegItem;
import com.baidu.baidumaps.route.search.RouteResultCache;
import com.baidu.baidumaps.route.widget.RouteRoundCornerTextView;
import com.baidu.entity.pb.Bus;
import com.baidu.platform.comapi.MapSdk;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BusRouteAdapter extends BaseAdapter {
    private Context context;
    /**
     * Snapshot of the cached result taken in the constructor; getCount reads this snapshot, while
     * getItem reads the cache again on every call.
     */
    private Bus route;
    private BusRouteResultManager binder;

    public BusRouteAdapter(Context context) {
        this.context = context;
        binder = BusRouteResultManager.getInstance();
        route = RouteResultCache.getInstance().busResult;
    }

    @Override
    public int getCount() {
        // With no cached result the list has no rows.
        return null == route ? 0 : route.getRoutesCount();
    }

    @Override
    public Object getItem(int position) {
        // Returns the first leg of the route at this position.
        return RouteResultCache.getInstance().busResult.getRoutes(position).getLegs(0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row gets its outer top and bottom padding set to 0 while keeping left and
        // right; the inner container's four padding values are read and written back as they are.
        if (convertView != null) {
            convertView.setPadding(convertView.getPaddingLeft(), 0,
                    convertView.getPaddingRight(), 0);
            View container = convertView.findViewById(R.id.rl_container);
            int left = container.getPaddingLeft();
            int top = container.getPaddingTop();
            int right = container.getPaddingRight();
            int bottom = container.getPaddingBottom();
            container.setPadding(left, top, right, bottom);
        }
        // The holder caches the child views so findViewById runs only when a row is first
        // inflated; it is stored as the row's tag and read back when the row is reused.
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.navresult_bus_list_items, null);
            viewHolder = new ViewHolder();
            viewHolder.tipLayout = (RelativeLayout) convertView.findViewById(R.id.item_tip);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.ItemTitle);
            viewHolder.trafficView = (TextView) convertView
                    .findViewById(R.id.rl_traffic_condition);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.ItemTime);
            viewHolder.lineStopsView = (TextView) convertView
                    .findViewById(R.id.ItemLineStopsCount);
            viewHolder.walkView = (TextView) convertView.findViewById(R.id.ItemWalk);
            viewHolder.priceView = (TextView) convertView.findViewById(R.id.item_price);

            // rtd info
            viewHolder.rtdInfoView = (TextView) convertView.findViewById(R.id.route_rtd_info_text);
            viewHolder.rtdInfoLayout = (RelativeLayout) convertView.findViewById(R.id.route_rtd_info_layout);

            // miss tip
            viewHolder.missTipLayout = (LinearLayout) convertView.findViewById(R.id.miss_tip_layout);
            viewHolder.missTipView = (RouteRoundCornerTextView) convertView.findViewById(R.id.miss_tip);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        try {

            // Row n shows entry n + 1 of routeItems, so that list must hold one more entry than
            // there are rows; an out-of-range index or any other exception in this block is caught
            // below, and the row is returned with whatever it showed before.
            final BusLegItem itemBean = BusRouteResultManager.getInstance().routeItems.get(position + 1);

            // 换乘提示
            viewHolder.tipLayout.removeAllViews();
            // Cleared on every bind because rows are recycled; otherwise a row reused from one
            // that had a tip badge would keep the old image and description.
            viewHolder.tipLayout.setContentDescription(null);
            if (!TextUtils.isEmpty(itemBean.tipLabel)) {
                ImageView imageView = new ImageView(context);
                imageView.setImageBitmap(createTipBitmap(itemBean.tipLabel));
                viewHolder.tipLayout.addView(imageView);
                viewHolder.tipLayout.setContentDescription(itemBean.tipLabel);
            }

            // 公交信息
            viewHolder.titleView.setText(itemBean.stationTitle);
            viewHolder.titleView.setContentDescription(itemBean.stationNames);

            // Each helper gets the value and the views it controls; the walk and price calls also
            // pass the divider line placed next to that value.
            binder.setHtmlTextOrHide(itemBean.trafficCondition, viewHolder.trafficView);
            binder.setTextOrHide(itemBean.duration, viewHolder.timeView);
            binder.setTextOrHide(itemBean.stopCountText, viewHolder.lineStopsView);
            binder.setTextOrHide(itemBean.walkDistance, viewHolder.walkView,
                    convertView.findViewById(R.id.divider_line_walk));
            binder.setTextOrHide(itemBean.priceText, viewHolder.priceView,
                    convertView.findViewById(R.id.divider_line_price));

            // rtd info
            binder.setHtmlTextOrHide(itemBean.rtbusTip, viewHolder.rtdInfoView, viewHolder.rtdInfoLayout);

            // tip(未赶上)
            if(binder.setTextOrHide(itemBean.tipText, viewHolder.missTipView,
                    viewHolder.missTipLayout)) {
                // Reached only when setTextOrHide returns true for the tip text; the badge then
                // takes the int colour parsed from the leg's tip background.
                viewHolder.missTipLayout.setVisibility(View.VISIBLE);
                viewHolder.missTipView.setBackgroundColor(itemBean.tipRgb);
                // The five-dp spacer above the tip is shown only when the real-time info text is
                // visible as well.
                if(viewHolder.rtdInfoView.getVisibility() == View.VISIBLE) {
                    convertView.findViewById(R.id.five_dp_margin_top).setVisibility(View.VISIBLE);
                } else {
                    convertView.findViewById(R.id.five_dp_margin_top).setVisibility(View.GONE);
                }
            }

            // 分割线区分
            if(viewHolder.rtdInfoLayout.getVisibility() == View.VISIBLE || viewHolder.missTipLayout.getVisibility() == View.VISIBLE) {
                convertView.findViewById(R.id.result_bus_divide_line).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.result_bus_divide_line).setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

        return convertView;
    }

    /**
     * Strips HTML tags from the label for measuring and drawing, and uses the first color="..."
     * value in the label as the text colour, or white without one. Example: for a text width of 40
     * px the bitmap is 70 px wide and the rounded rectangle 60 px wide; the text runs from x 10 to
     * 50, leaving 10 px inside each side of the rectangle and 10 px of transparent space on the
     * right.
     */
    private Bitmap createTipBitmap(String label) {

        int canvasSize = dpToPx(20);
        int roundrectSize = dpToPx(16);
        int roundrectTextSize = dpToPx(10);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(roundrectTextSize);
        float roundRectTextWidth = paint.measureText(Html.fromHtml(label).toString());
        Paint.FontMetrics roundRectTextFm = paint.getFontMetrics();
        // Ascent is negative, so this sum is usually negative and the baseline lands below the
        // middle; with a 32 px rectangle, ascent -19, descent 5 and leading 0 the sum is -14,
        // giving a baseline at (32 + 14) / 2 = 23 px.
        float roundRectTextHeight = roundRectTextFm.leading + roundRectTextFm.ascent + roundRectTextFm.descent;

        paint.setColor(Color.parseColor("#4b94f6"));
        Bitmap tmp = Bitmap.createBitmap((int) roundRectTextWidth + 30, canvasSize,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(tmp);
        RectF rect = new RectF(0, 0, 20.0F + roundRectTextWidth, roundrectSize);
        canvas.drawRoundRect(rect, 4.0F, 4.0F, paint);

        // The captured value goes straight to Color.parseColor, which throws on a string it does
        // not accept; in that case getView's catch leaves the row as it was.
        Pattern pattern = Pattern.compile("color=\"(.+?)\"");
        Matcher matcher = pattern.matcher(label);
        if (matcher.find()) {
            paint.setColor(Color.parseColor(matcher.group(1)));
        } else {
            paint.setColor(Color.WHITE);
        }

        canvas.drawText(Html.fromHtml(label).toString(), 10.0F,
                (roundrectSize - roundRectTextHeight) / 2, paint);
        return tmp;
    }

    /**
     * Converts with the application context from MapSdk, not the adapter's own context.
     */
    private int dpToPx(int dp) {
        return ScreenUtil2.dipToPx(dp, MapSdk.getAppContext());
    }

    private class ViewHolder {
        private RelativeLayout tipLayout;
        private TextView titleView;
        private TextView trafficView;
        private TextView timeView;
        private TextView lineStopsView;
        private TextView walkView;
        private TextView priceView;
        private TextView rtdInfoView;
        private RelativeLayout rtdInfoLayout;
        private LinearLayout missTipLayout;
        private RouteRoundCornerTextView missTipView;
    }
}
