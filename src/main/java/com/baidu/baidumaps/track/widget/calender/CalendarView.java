/*
 * Draws a month calendar as a header with previous/next arrows, a row of weekday labels starting
 * on Sunday, and a fixed 6×7 grid of day cells. setToToday, setYearMonth and the arrow clicks
 * change year and month and then call refreshDays. refreshDays refills all 42 cells from the
 * Sunday on or before the 1st, so the grid spills into the neighbouring months. The days array
 * holds one Calendar per cell, at the same index as itemViews, and refreshDays overwrites these
 * objects in place. Callback receives a cell's Calendar when it is tapped and is told after every
 * refresh, so a listener can re-decorate cells through findItemView.
 */
package com.baidu.baidumaps.track.widget.calender;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;

import java.util.Calendar;

public class CalendarView extends LinearLayout implements View.OnClickListener{


    /**
     * onDateSelected passes the cell's own Calendar from days, which refreshDays later overwrites.
     * onDataChanged runs at the end of every refreshDays, after all cells have been reset.
     */
    public interface  Callback {
        public void onDateSelected(Calendar day);
        public void onDataChanged();
    }


    /** 日历控件的年月和 'xx年xx月'标题;*/
    private int year;
    /**
     * Month is 1-based (1 to 12); refreshDays and the date helpers subtract 1 for Calendar's
     * 0-based MONTH.
     */
    private int month;
    private TextView titleView;
    /** 整个HeaderView */
    private View headerView;

    /**
     * Index i*7+j is row i, column j, and column 0 is Sunday. Every entry is created once in
     * initViews, so no entry is null.
     */
    private Calendar[] days = new Calendar[6*7];
    private CalendarItemView[] itemViews = new CalendarItemView[6*7];

    private Callback callback;

    public CalendarView(Context context) {
        super(context);
        initViews(context);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }


    /**
     * Converts Calendar's 0-based month to the 1-based convention, e.g. Calendar MONTH 0 becomes
     * month 1.
     */
    public void setToToday() {
        Calendar t = Calendar.getInstance();
        year = t.get(Calendar.YEAR);
        month = t.get(Calendar.MONTH) + 1;

        refreshDays();
    }

    /** 设置日历显示到指定月份上 */
    public void setYearMonth(int year, int month) {

        // Both values are stored unchecked and used by refreshDays as a 1-based month.
        this.year = year;
        this.month = month;
        refreshDays();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * This is the first visible cell, which can belong to the previous month. Before the first
     * refresh it holds the construction time rather than midnight.
     */
    public Calendar getFirstDay() {
        return days[0];
    }

    public Calendar getLastDay() {
        return days[days.length-1];
    }

    /**
     * compareTo compares exact milliseconds, and cells are set to midnight with 0 ms. The argument
     * must carry the same time of day, or no cell matches and null is returned, including for
     * dates outside the 42-cell range.
     */
    public CalendarItemView findItemView(Calendar day) {
        for (int i = 0; i < days.length; i++) {
            if (days[i].compareTo(day) == 0) {
                return itemViews[i];
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch ( id ) {
            // Going back from month 1 wraps to month 12 of the previous year, e.g. January 2020
            // becomes December 2019.
            case R.id.btn_left:
                month--;
                if (month <= 0) {
                    month = 12;
                    year--;
                }
                refreshDays();
                break;

            case R.id.btn_right:
                month++;
                if ( month > 12 ) {
                    month = 1;
                    year++;
                }
                refreshDays();
                break;

            default:
                break;
        }
    }

    /**
     * Children are added in a fixed order: the header, then the weekday row, then six date rows.
     * The header is inflated without attaching so it can be added with explicit full-width
     * parameters.
     */
    private void initViews(Context context) {
        setOrientation(VERTICAL);

        // 添加标题栏;
        headerView = LayoutInflater.from(context).inflate(R.layout.custom_track_calendar_header, this, false);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // 记录标题View,以便动态更新;
        titleView = (TextView)headerView.findViewById(R.id.tv_title);

        // 添加左右箭头点击事件;
        headerView.findViewById(R.id.btn_left).setOnClickListener(this);
        headerView.findViewById(R.id.btn_right).setOnClickListener(this);

        // Each child has width 0 and weight 1 inside a weightSum of 7, so every column gets an
        // equal share of the row.
        LayoutParams tmpLinearLayoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        tmpLinearLayoutParams.weight = 1;

        // 初始化周几;
        LayoutParams tmpItemLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tmpItemLayoutParams.setMargins(0, 10, 0, 20);
        LinearLayout tmpLinearLayout = new LinearLayout(context);
        tmpLinearLayout.setPadding(20, 5, 20, 5);
        tmpLinearLayout.setBackgroundColor(Color.parseColor("#f2f2f2"));
        tmpLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        tmpLinearLayout.setWeightSum(7);
        // Labels are indexed 0 for Sunday through 6, matching the 0 = Sunday result of
        // getWeekdayOfDate, so column headings line up with refreshDays.
        for (int i = 0; i < 7; ++i) {
            TextView tmpTextView = new TextView(context);
            tmpTextView.setText(this.getWeekName(i));
            tmpTextView.setTextColor(Color.parseColor("#999999"));
            tmpTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tmpTextView.setGravity(Gravity.CENTER);
            tmpLinearLayout.addView(tmpTextView, tmpLinearLayoutParams);
        }
        tmpLinearLayout.setClickable(true);

        this.addView(tmpLinearLayout, tmpItemLayoutParams);

        // 初始化6行日期格子;
        tmpLinearLayoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        tmpLinearLayoutParams.weight = 1;
        tmpLinearLayoutParams.setMargins(5, 5, 5, 5);

        tmpItemLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tmpItemLayoutParams.setMargins(20, 0, 20, 0);
        for (int i = 0; i < 6; ++i) {
            LinearLayout tmpLinearLayout1 = new LinearLayout(context);
            tmpLinearLayout1.setOrientation(LinearLayout.HORIZONTAL);
            tmpLinearLayout1.setWeightSum(7);
            for (int j = 0; j < 7; ++j) {
                CalendarItemView tmpItemView = new CalendarItemView(context);
                tmpLinearLayout1.addView(tmpItemView, tmpLinearLayoutParams);

                // 添加点击事件;
                itemViews[i*7+j] = tmpItemView;
                // Each placeholder Calendar is created here and reused. refreshDays only sets
                // fields on it and never replaces it.
                days[i*7+j] = Calendar.getInstance();
                final int index = i*7+j;
                // The listener captures the cell index, not a date. Whatever date the last refresh
                // stored at that index is what gets reported.
                tmpItemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ( callback != null ) {
                            callback.onDateSelected(days[index]);
                        }
                    }
                });
            }
            this.addView(tmpLinearLayout1, tmpItemLayoutParams);
        }

    }

    /**
     * Rebuilds the title and all 42 cells. It walks y/m/d forward from the first visible date and
     * advances the month and year as each month runs out.
     */
    private void refreshDays() {
        titleView.setText(year + "年" + month + "月");
        int y=year, m=month, d = 1;
        // 计算每月1号是周几,0->星期天,1->星期1,以此类推
        int pizza = getWeekdayOfDate(year, month, 1);
        int total_padding = pizza;
        if (pizza != 0) {
            if (--m==0) {
                m = 12;
                y--;
            }

            // If the 1st is a Wednesday (pizza = 3) and the previous month has 31 days, d = 31 - 3
            // + 1 = 29, so the grid starts 29, 30, 31, 1.
            d = getDaysInMonth(y, m) - total_padding + 1;
        }

        int da = d;
        for (int i = 0; i < itemViews.length; i++) {
            da = d;
            itemViews[i].getTextView().setText(da+"");
            // The time is zeroed, milliseconds included, so findItemView can match a midnight
            // Calendar exactly.
            days[i].set(y,m-1,d,0,0,0);
            days[i].set(Calendar.MILLISECOND, 0);;
            itemViews[i].getTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
            int curr_days = getDaysInMonth(year, month);
            // 不是当前属性的日子,灰色显示;
            if (i >= total_padding && i < total_padding + curr_days) {
                itemViews[i].getTextView().setTextColor(Color.parseColor("#666666"));
            }else {
                itemViews[i].getTextView().setTextColor(Color.parseColor("#999999"));;
            }
            // The background, drawables and item state are cleared on every cell, so markings a
            // listener added for the previous month do not carry over.
            itemViews[i].setBackgroundResource(0);
            itemViews[i].getTextView().setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);

            itemViews[i].resetState();
            d++;
            // Past the month's last day, d wraps to 1 and the month advances. Month 13 then
            // becomes January of the next year.
            if (d > getDaysInMonth(y, m)) {
                d = 1;
                m++;
            }
            if (m > 12) {
                m = 1;
                y++;
            }

        }

        // This runs after every cell is set, so the listener sees the new getFirstDay/getLastDay
        // range.
        if ( callback != null ) {
            callback.onDataChanged();
        }
    }

    /**
     * 得到一个日期是星期几
     **/
    private int getWeekdayOfDate(int year, int month, int date) {
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so subtracting 1 gives Sunday = 0.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year , month - 1, date);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * 返回这个月有多少天
     **/
    private int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        // Setting day 1 stops lenient rollover. If today is the 31st and the month is set to
        // February, the date would otherwise resolve into March and report 31 days.
        calendar.set(Calendar.DATE, 1);
        return calendar.getActualMaximum(Calendar.DATE);
    }

    private String getWeekName(int i) {
        String weekName = "日";
        switch (i) {
            case 0:
                weekName = "日";
                break;

            case 1:
                weekName = "一";
                break;

            case 2:
                weekName = "二";
                break;

            case 3:
                weekName = "三";
                break;

            case 4:
                weekName = "四";
                break;

            case 5:
                weekName = "五";
                break;

            case 6:
            // Any index outside 0 to 5 falls through to the Saturday label.
            default:
                weekName = "六";
                break;
        }

        return weekName;
    }
}
