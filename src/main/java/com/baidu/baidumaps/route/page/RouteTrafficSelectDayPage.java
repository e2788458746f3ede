/*
 * Lets the user pick days of the week for a reminder. Day numbers 1 to 7 arrive as a
 * comma-separated string argument and are turned into the checkedDays flags. Each resume rebuilds
 * the seven rows from those flags, so choices survive leaving and returning to the page. A tap on
 * a row flips its flag and icon. "完成" returns the joined day numbers with a source flag, and back
 * returns no result.
 */
package com.baidu.baidumaps.route.page;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
@SuppressLint("NewApi")
public class RouteTrafficSelectDayPage extends BasePage {

    /**
     * Index i corresponds to day number i + 1 in the argument and result strings; for example, 周日
     * at index 6 is "7".
     */
    public static final String[] WEEK_DAYS = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    RelativeLayout[] itemLayouts;
    DayItemHolder[] itemHolders;
    /**
     * Checked state for each entry of WEEK_DAYS at the same index; it is the only record of the
     * selection after parsing.
     */
    boolean[] checkedDays = {false, false, false, false, false, false, false};

    /**
     * Holds the raw argument string until loadSelectedDays parses it.
     */
    private String selectedDays = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.route_traffic_select_day_page, container, false);
    }

    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadSelectedDays();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The top bar, and with it every day row, is rebuilt on each resume from the current
        // checkedDays.
        initTopBar();
    }

    private void loadSelectedDays() {
        // Arguments are read only on first arrival. The string is applied once, after which
        // checkedDays holds the selection.
        if (!isNavigateBack()) {
            Bundle args = getArguments();
            if (args != null) {
                if (args.containsKey("traffic_remind_select_day")) {
                    selectedDays = args.getString("traffic_remind_select_day");
                }

            }
        }

        if (!TextUtils.isEmpty(selectedDays)) {
            // Example: "1,3,7" checks indexes 0, 2 and 6. Parts that are not all digits are
            // skipped, and so is any number outside 1..7.
            String[] selectDayArray = selectedDays.split(",");
            for (int i = 0; i < selectDayArray.length; i++) {
                if (TextUtils.isDigitsOnly(selectDayArray[i])) {
                    int checkIndex = Integer.parseInt(selectDayArray[i]);
                    if (checkIndex >= 1 && checkIndex <= checkedDays.length) {
                        checkedDays[checkIndex - 1] = true;
                    }
                }
            }
            selectedDays = "";
        }
    }

    private void initTopBar() {

        TextView rightView = (TextView) getView().findViewById(
                R.id.tv_topbar_right_map);
        rightView.setText("完成");
        rightView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button returns a result; the back arrow below goes back with none.
                goBack(buildResultBundle());
            }
        });

        // 设置标题文字
        ((TextView) getView().findViewById(
                R.id.tv_topbar_middle_detail))
                .setText("自定义");
        // 设置返回按钮
        getView().findViewById(R.id.iv_topbar_left_back)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        goBack();
                    }
                });

        initItems();

    }

    private void initItems() {

        LinearLayout weekContainerLayout = (LinearLayout) getView().findViewById(R.id.weekContainerLayout);
        // onResume builds the rows again, so the rows of an earlier visit go first.
        weekContainerLayout.removeAllViews();

        // Both arrays are replaced on every rebuild, so the tap listeners always refer to the
        // current rows.
        itemHolders = new DayItemHolder[WEEK_DAYS.length];
        itemLayouts = new RelativeLayout[WEEK_DAYS.length];

        for (int i = 0; i < WEEK_DAYS.length; i++) {
            final int index = i;

            itemHolders[index] = new DayItemHolder();

            // The first and last days use top and bottom row layouts, and the days between use the
            // middle layout.
            if (index == 0) {
                itemLayouts[index] = (RelativeLayout) View.inflate(getActivity(),
                        R.layout.common_listitem_multiline_top, null);
            } else if (index == WEEK_DAYS.length - 1) {
                itemLayouts[index] = (RelativeLayout) View.inflate(getActivity(),
                        R.layout.common_listitem_multiline_bottom, null);
            } else {
                itemLayouts[index] = (RelativeLayout) View.inflate(getActivity(),
                        R.layout.common_listitem_multiline_middle, null);
            }


            // Each row fills the parent's width, has a fixed height of 100 pixels, and has
            // 10-pixel margins on the left and right.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, 100);

            layoutParams.setMargins(10, 0, 10, 0);
            itemLayouts[index].setLayoutParams(layoutParams);
            itemLayouts[index].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // toggleDay swaps the icon and returns the flipped state; storing that result
                    // keeps checkedDays and the icon in step.
                    checkedDays[index] = toggleDay(itemHolders[index], checkedDays[index], index);
                }
            });

            weekContainerLayout.addView(itemLayouts[index]);

            // Content is empty, so the info line is hidden. extcheck is true, so the icon shows
            // this day's stored state.
            bindItem(itemHolders[index], itemLayouts[index], WEEK_DAYS[index], "", true, checkedDays[index]);

        }
    }

    private Bundle buildResultBundle() {
        Bundle bundle = new Bundle();

        bundle.putString("traffic_remind_select_day", joinSelectedDays());
        // Tells the receiving page that the result comes from this page.
        bundle.putBoolean("traffic_remind_from_select_day_page", true);

        return bundle;
    }

    private String joinSelectedDays() {
        String retStr = "";

        for (int i = 0; i < checkedDays.length; i++) {
            if (checkedDays[i]) {
                // For example, checked indexes 0 and 4 build "1,5," and return "1,5". With no day
                // checked, the result is "".
                retStr = retStr + (i + 1) + ",";
            }
        }
        return TextUtils.isEmpty(retStr) ? "" : retStr.substring(0, retStr.length() - 1);
    }

    private void bindItem(DayItemHolder holder, RelativeLayout layout, String title, String content, boolean extcheck,
                          boolean check) {
        holder.leftImage = (ImageView) layout
                .findViewById(R.id.iv_listitem_multiline_left_image);
        holder.leftImage.setVisibility(View.GONE);
        holder.titleView = (TextView) layout.findViewById(R.id.tv_listitem_multiline_title);
        holder.infoView = (TextView) layout.findViewById(R.id.tv_listitem_multiline_info);
        holder.rightImage = (ImageView) layout.findViewById(R.id.iv_listitem_multiline_right_image);
        holder.titleView.setPadding(10, 0, 0, 0);
        // An empty title or content hides its view instead of showing blank text.
        if (title.equalsIgnoreCase("")) {
            holder.titleView.setVisibility(View.GONE);
        } else {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(title);
        }
        if (content.equalsIgnoreCase("")) {
            holder.infoView.setVisibility(View.GONE);
        } else {
            holder.infoView.setVisibility(View.VISIBLE);
            holder.infoView.setText(content);
        }
        holder.rightImage.setVisibility(View.VISIBLE);
        // With extcheck false, the right image stays visible with whatever the layout gives it.
        if (extcheck) {
            if (check) {
                holder.rightImage.setImageResource(R.drawable.set_checkin_icon);
            } else {
                holder.rightImage.setImageResource(R.drawable.set_checkout_icon);
            }
        }
    }

    private boolean toggleDay(DayItemHolder holder, boolean checked, int index) {
        boolean newState;
        // Both branches return the negated state; only the icon chosen for the new state differs.
        if (checked) {
            newState = !checked;
            holder.rightImage.setImageResource(R.drawable.set_checkout_icon);
        } else {
            newState = !checked;
            holder.rightImage.setImageResource(R.drawable.set_checkin_icon);
        }
        return newState;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public class DayItemHolder {
        ImageView leftImage;
        TextView titleView;
        TextView infoView;
        ImageView rightImage;
    }

}
