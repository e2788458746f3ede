/*
 * Turns one leg of a bus route result into the display values for a result row. These include a
 * spannable title of line-name chips joined by arrow images, a comma-separated name string,
 * traffic, duration, stop count, walking distance, price, real-time text and transfer tip. The
 * constructor fills every field once through initFields, and callers then read them as public
 * fields. Each title chip is an inflated station view rendered to a bitmap and placed over a
 * placeholder in the title string as an ImageSpan. String fields that are never set keep their
 * empty defaults, while traffic and tip texts become null for a zero code.
 */
package com.baidu.baidumaps.route.bus.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.ScreenUtil2;
import com.baidu.baidumaps.route.util.BusOverlayManager;
import com.baidu.baidumaps.route.util.RouteUtils2;
import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.platform.comapi.MapSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BusLegItem {

    /**
     * the display label for transfer tips.
     */
    public String tipLabel = "";

    /**
     * 各段换乘信息title
     */
    public CharSequence stationTitle = "";

    /**
     * 站点名称缩略内容 图标区域
     */
    public CharSequence shortStationTitle = "";

    /**
     * 各段换乘信息站名字符串
     */
    public String stationNames = "";

    /**
     * 拥堵情况
     */
    public String trafficCondition = "";

    /**
     * 所需时间
     */
    public String duration = "";

    /**
     * 共??站
     */
    public String stopCountText = "";

    /**
     * 步行距离
     */
    public String walkDistance = "";

    /**
     * 票价及单位
     */
    public String priceText = "";

    /**
     * 实时公交提示信息
     */
    public String rtbusTip = "";

    /**
     * 换乘提示信息
     */
    public String tipText = "";

    /**
     * 换乘提示信息-RGB值
     */
    public int tipRgb;

    public CharSequence priceSpannable = "";

    /**
     * Field initializers run before the constructor body, so this context is ready when initFields
     * inflates views and reads resources.
     */
    private Context context = MapSdk.getAppContext();

    public Bus.Routes.Legs leg;

    public BusLegItem(Bus.Routes.Legs leg) {
        this.leg = leg;
        initFields();
    }

    /**
     * stationNames is written as a side effect of the full title build in loadStationTitles, so it
     * holds its value only after that call.
     */
    private void initFields() {
        loadTipLabel();
        loadStationTitles();
        loadTrafficCondition();
        loadTip();
        loadDuration();
        loadWalkDistance();
        loadLineStopsCount();
        loadWalkDistance();
        loadPrice();
        loadTipRtbus();
        loadPriceSpannable();
    }

    public void loadTipLabel() {
        tipLabel = leg.getTipLabel();
    }

    public void loadStationTitles() {
        stationTitle = buildStationTitle(false);
        shortStationTitle = buildStationTitle(true);
    }

    /**
     * @param isSingle 是否为短信息 true为短信息显示，只显示一个线路指示 false对所有的线路指示显示
     */
    public SpannableString buildStationTitle(boolean isSingle) {
        List<View> stationViewList = new ArrayList<>();
        StringBuilder sbTitle = new StringBuilder();
        StringBuilder titleQABuilder = new StringBuilder();
        int stepsCount = leg.getStepsCount();
        for (int i = 0; i < stepsCount; i++) {
            Bus.Routes.Legs.Steps steps = leg.getSteps(i);
            // Only groups whose first step has a vehicle become chips; other groups add nothing to
            // the title or to stationNames.
            if (steps.getStep(0).getVehicle() != null) {
                StringBuilder stepName = new StringBuilder();
                stepName.setLength(0);
                String firstBackupName = "";
                int firstBackupTime = -1;
                String secondBackupName = "";
                int secondBackupTime = -1;
                int stepCount = steps.getStepCount();
                // The first step's vehicle name is the main name; each later step is an
                // alternative line scored by computeScore from its start and end time, and the two
                // highest are kept. For scores 5, 9 and 7 the kept pair goes (5, -1), (9, 5), (9,
                // 7), so the name becomes main/9-line/7-line; a score equal to a kept one replaces
                // nothing.
                for (int k = 0; k < stepCount; k++) {
                    Bus.Routes.Legs.Steps.Step step = steps.getStep(k);
                    if (stepName.length() == 0) {
                        stepName.append(step.getVehicle().getName());
                    } else {
                        int time = BusOverlayManager.computeScore(step.getVehicle().getStartTime(), step.getVehicle().getEndTime());
                        if (time > firstBackupTime) {
                            secondBackupName = firstBackupName;
                            secondBackupTime = firstBackupTime;
                            firstBackupName = step.getVehicle().getName();
                            firstBackupTime = time;
                        } else if (time > secondBackupTime && time < firstBackupTime) {
                            secondBackupName = step.getVehicle().getName();
                            secondBackupTime = time;
                        }
                    }
                }
                if (firstBackupName != null && firstBackupName.trim().length() > 0) {
                    stepName.append("/").append(firstBackupName);
                }
                if (secondBackupName != null && secondBackupName.trim().length() > 0) {
                    stepName.append("/").append(secondBackupName);
                }
                // Each group appends its slash-joined name and a comma, so two groups give
                // "L1/L2,L3,".
                titleQABuilder.append(stepName.toString() + ",");

                boolean isBus;
                // Vehicle type 0 gets the bus icon; every other type gets the subway icon.
                if (steps.getStep(0).getVehicle().getType() == 0) {
                    isBus = true;
                } else {
                    isBus = false;
                }
                if (isSingle) {
                    // The short title has a 15-character budget: once the next name would exceed
                    // it, that name is cut to 16 minus the characters already used, "..." is
                    // added, and no later group is considered. With 6 characters used and a
                    // 12-character name, 18 > 15, so the name's first 10 characters plus "..."
                    // form the last chip.
                    if (stepName.length() + sbTitle.length() > 15) {
                        try {
                            stationViewList.add(createStationView(new StringBuilder(stepName.substring(0, 16 - sbTitle.length()))
                                    .append("...").toString(), isBus));
                            break;
                        } catch (IndexOutOfBoundsException exception) {
                            break;
                        }
                    } else {
                        sbTitle.append(stepName);
                        stationViewList.add(createStationView(stepName.toString(), isBus));
                    }
                } else {
                    sbTitle.append(stepName);
                    stationViewList.add(createStationView(stepName.toString(), isBus));
                }
            }
        }
        // Two chips produce "a0arighta1aright", which the cut below turns into "a0arighta1a".
        StringBuilder titleStrBuilder = new StringBuilder();
        for (int i = 0; i < stationViewList.size(); i++) {
            titleStrBuilder.append("a" + i + "a" + "right");
        }
        // Drops the final "right" so arrows sit only between stations. With no vehicle segment,
        // the title is empty.
        String titleString = titleStrBuilder.substring(0, Math.max(0, titleStrBuilder.length() - "right".length()));
        if (!isSingle) {
            stationNames = titleQABuilder.toString();
        }
        return buildTitleWithStations(titleString, stationViewList);
    }

    /**
     * Arrows are spanned first, then each chip; the pattern "a1a" cannot match inside "a10a"
     * because the character after the 1 is not an a.
     */
    public SpannableString buildTitleWithStations(String title, List<View> stationViewList) {
        SpannableString titleCS = replaceWithImage(title, "right",
                R.drawable.icon_route_result_right_arrow, null);
        for (int i = 0; i < stationViewList.size(); i++) {
            View view = stationViewList.get(i);
            // The view is attached to no window, so it is measured with UNSPECIFIED specs and laid
            // out at its own size here, giving buildDrawingCache a size to render.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.buildDrawingCache();
            // Building a SpannableString from titleCS copies the spans already on it, so the
            // arrows and earlier chips survive each round.
            titleCS = replaceWithImage(titleCS, "a" + i + "a", 0, view.getDrawingCache());
        }
        return titleCS;
    }

    /**
     * 将Text中的regx对应的位置用bitmap或者图片类型进行替换
     *
     * @param resId  作为文字的图片的资源Id
     * @param bitmap bitmap资源
     */
    private SpannableString replaceWithImage(CharSequence text, String regx, int resId,
                                             Bitmap bitmap) {
        // regx is compiled as a regular expression, so any special characters in it act as regex
        // syntax. Each match gets its own Drawable, taken from the bitmap when one is given and
        // from resId otherwise.
        SpannableString builder = new SpannableString(text);
        Pattern mPattern = Pattern.compile(regx);
        Matcher matcher = mPattern.matcher(text);
        while (matcher.find()) {
            Drawable d;
            if (bitmap != null) {
                d = new BitmapDrawable(context.getResources(), bitmap);
            } else {
                d = context.getResources().getDrawable(resId);
            }

            // A Drawable's bounds start empty, so it is sized to its intrinsic width and height
            // before the span uses it.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
            builder.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * 生成换乘标题信息视图
     */
    public View createStationView(String stationName, boolean isBus) {

        View stationView = LayoutInflater.from(context).inflate(R.layout.route_bus_result_station, null);
        ImageView imageview = (ImageView) stationView.findViewById(R.id.iv_route_bus_station);
        TextView textView = (TextView) stationView.findViewById(R.id.tv_route_bus_station);
        // 16 dp is converted to pixels and set as a pixel size, so the chip text follows screen
        // density but not the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil2.dipToPx(16, context));
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setText(stationName);
        if (isBus) {
            imageview.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_route_result_bus));
        } else {
            imageview.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_route_result_subway));
        }
        return stationView;
    }

    /**
     * 拥堵情况描述
     */
    private void loadTrafficCondition() {
        // A code of 0 sets the text to null and 1 to 30 map to a text; any other code leaves the
        // field at its empty default.
        int condition = leg.getTrafficType();
        if (condition == 0) {
            this.trafficCondition = null;
        } else if (condition > 0 && condition <= 30) {
            this.trafficCondition = RouteUtils2.getTrafficConditionText(condition);
        }
    }

    private void loadTip() {
        leg.getArriveTime();
        int tip = leg.getTip();
        // A zero tip code gives a null tipText and leaves tipRgb at 0; otherwise the background
        // string is turned into an int colour for the row badge.
        if (tip == 0) {
            this.tipText = null;
        } else {
            this.tipText = leg.getTipText();
            this.tipRgb = StringFormatUtils.getRGB(leg.getTipBackground());
        }
    }

    /**
     * 获取所有路段耗时和
     */
    private void loadDuration() {
        duration = StringFormatUtils.formatTimeString(leg.getDuration());
    }

    /**
     * 获取所有公交段的经过站数(地铁、公交等)
     */
    private void loadLineStopsCount() {
        // For each group whose first step has a vehicle, adds that step's line stop count plus
        // one; counts of 3 and 5 give 4 + 6 = 10, and the stop suffix is appended.
        int lsc = 0;
        int stepsCount = leg.getStepsCount();
        for (int i = 0; i < stepsCount; i++) {
            Bus.Routes.Legs.Steps.Step step = leg.getSteps(i).getStep(0);
            if (step.getVehicle() != null) {
                lsc += step.getLineStopsCount() + 1;
            }
        }
        stopCountText = lsc + "站";
    }

    /**
     * 步行距离
     */
    private void loadWalkDistance() {

        // A one-element list serves as the running total in slot 0.
        ArrayList<Integer> walkTotal = new ArrayList<Integer>();
        walkTotal.add(0);
        int stepsCount = leg.getStepsCount();
        for (int i = 0; i < stepsCount; i++) {
            Bus.Routes.Legs.Steps steps = leg.getSteps(i);
            int stepCount = steps.getStepCount();
            for (int k = 0; k < stepCount; k++) {
                Bus.Routes.Legs.Steps.Step step = steps.getStep(k);
                // A step counts as walking only if it has a non-empty path, a dict instruction and
                // type 5.
                if (step.getSpathList() != null && !step.getSpathList().isEmpty()) {
                    //computing walking distance
                    if (step.getDictInstruction() != null && step.getType() == 5) {
                        int temp = walkTotal.get(0) + step.getDistance();
                        walkTotal.set(0, temp);
                    }
                }
            }
        }
        // With a total of 0 the field keeps its empty default.
        if (walkTotal.get(0) > 0) {
            walkDistance = String.format("步行%d米", walkTotal.get(0));
        }
    }

    /**
     * 价格
     */
    private void loadPrice() {
        // An empty sum leaves priceText empty.
        String totalPrice = RouteUtils2.sumLinePrice(leg.getLinePriceList());
        if (!TextUtils.isEmpty(totalPrice)) {
            priceText = "票价" + totalPrice + "元";
        }
    }

    /**
     * 价格详情
     */
    private void loadPriceSpannable() {
        // An empty sum, or a null span builder, leaves priceSpannable empty.
        String totalPrice = RouteUtils2.sumLinePrice(leg.getLinePriceList());
        if (!TextUtils.isEmpty(totalPrice)) {
            ArrayList<Bus.Routes.Legs.LinePrice> linePrices =
                    (ArrayList<Bus.Routes.Legs.LinePrice>) leg.getLinePriceList();
            SpannableStringBuilder spannableStringBuilder =
                    RouteUtils2.buildPriceSpan(totalPrice, linePrices);
            priceSpannable = spannableStringBuilder != null ?
                    SpannableString.valueOf(spannableStringBuilder) : "";
        }
    }

    public void loadTipRtbus() {
        rtbusTip = leg.getTipRtbus();
    }

}
