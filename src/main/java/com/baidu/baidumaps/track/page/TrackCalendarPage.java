/*
 * Shows a month calendar and marks the days that have rows in track_location (places) or
 * track_record (tracks). onDataChanged rebuilds the counts map from the ctime column of both
 * tables and paints the marked days. Each map key is a local midnight in seconds. onDateSelected
 * looks the tapped day up in the same map, moves the focus background and writes the day's counts.
 * A lookup only matches when the Calendar passed in is at local midnight, like the keys.
 */
package com.baidu.baidumaps.track.page;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.track.database.TrackDatabase;
import com.baidu.baidumaps.track.widget.calender.CalendarItemView;
import com.baidu.baidumaps.track.widget.calender.CalendarView;
import com.baidu.mapframework.app.fpstack.BasePage;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The travel diary: a month calendar in which the days with footprints or tracks are marked. A
 * marked day, when tapped, shows how many places and tracks it holds.
 */
public class TrackCalendarPage extends BasePage implements View.OnClickListener, CalendarView.Callback {
    private CalendarView calendarView;
    private TextView dayText;
    private CalendarItemView selectedView;
    /** Per day start (s): places and tracks of the month shown. */
    private final Map<Long, int[]> counts = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.track_calender_page, container, false);
        root.findViewById(R.id.btn_back).setOnClickListener(this);
        ((TextView) root.findViewById(R.id.tv_title)).setText("出行日记");
        dayText = (TextView) root.findViewById(R.id.tv_track);
        calendarView = (CalendarView) root.findViewById(R.id.mycalenderview);
        calendarView.setCallback(this);
        calendarView.setToToday();
        return root;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            goBack();
        }
    }

    /** A month is shown: its days with footprints are marked. */
    @Override
    public void onDataChanged() {
        // The old counts and selection belong to the month shown before. selectedView is dropped
        // so its background is not reset on a view of the new grid.
        counts.clear();
        selectedView = null;
        dayText.setText("");
        long from = calendarView.getFirstDay().getTimeInMillis() / 1000;
        // The last day is cloned so the calendar's own day is not moved. One day is added so that
        // rows made during the last day fall inside the half-open range from first day to day
        // after.
        Calendar end = (Calendar) calendarView.getLastDay().clone();
        end.add(Calendar.DATE, 1);
        long to = end.getTimeInMillis() / 1000;
        SQLiteDatabase db = TrackDatabase.getInstance().getReadableDatabase();
        // Both tables fill the same map, slot 0 for places and slot 1 for tracks, so a day with
        // both has a single entry such as [3, 1].
        countDays(db, "track_location", from, to, 0);
        countDays(db, "track_record", from, to, 1);
        for (Long dayStart : counts.keySet()) {
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(dayStart * 1000);
            CalendarItemView item = calendarView.findItemView(day);
            // A day outside the shown grid has no item view and is skipped.
            if (item != null) {
                item.setBackgroundResource(R.drawable.track_calendar_valid_bg);
            }
        }
    }

    @Override
    public void onDateSelected(Calendar day) {
        int[] count = counts.get(day.getTimeInMillis() / 1000);
        // selectedView is only set for a day with counts, so it always returns to the marked
        // background.
        if (selectedView != null) {
            selectedView.setBackgroundResource(R.drawable.track_calendar_valid_bg);
            selectedView = null;
        }
        if (count == null) {
            // Calendar.MONTH is 0-based, so March gives 2 and is shown as 3.
            dayText.setText((day.get(Calendar.MONTH) + 1) + "月" + day.get(Calendar.DATE) + "日没有足迹");
            return;
        }
        selectedView = calendarView.findItemView(day);
        if (selectedView != null) {
            selectedView.setBackgroundResource(R.drawable.track_calendar_focus_bg);
        }
        dayText.setText((day.get(Calendar.MONTH) + 1) + "月" + day.get(Calendar.DATE) + "日：" + count[0] + "个足迹，"
                + count[1] + "条轨迹");
    }

    /** Adds the rows of table made between from and to (s) to the day counts, at index slot. */
    private void countDays(SQLiteDatabase db, String table, long from, long to, int slot) {
        // ctime is in seconds, matching the from and to bounds, and the range includes from but
        // excludes to.
        Cursor c = db.query(table, new String[] {"ctime"}, "ctime >= ? AND ctime < ?",
                new String[] {String.valueOf(from), String.valueOf(to)}, null, null, null);
        try {
            while (c.moveToNext()) {
                Calendar day = Calendar.getInstance();
                day.setTimeInMillis(c.getLong(0) * 1000);
                // Truncating to local midnight gives all rows of one day the same key: rows at
                // 08:00 and 14:30 on the same date add to one entry.
                day.set(Calendar.HOUR_OF_DAY, 0);
                day.set(Calendar.MINUTE, 0);
                day.set(Calendar.SECOND, 0);
                day.set(Calendar.MILLISECOND, 0);
                long key = day.getTimeInMillis() / 1000;
                int[] count = counts.get(key);
                // The first row of a day creates its counts as [0, 0] before the slot is
                // incremented.
                if (count == null) {
                    count = new int[2];
                    counts.put(key, count);
                }
                count[slot]++;
            }
        } finally {
            c.close();
        }
    }
}
