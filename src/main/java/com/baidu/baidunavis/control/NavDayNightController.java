package com.baidu.baidunavis.control;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Day or night style of the navigation pages, from the local time (day 6:00 to 18:00), and the
 * listeners told when it changes.
 */
public class NavDayNightController {
    public interface OnDayNightChangedListener {
        void onDayNightChanged(boolean isDay);
    }

    private static NavDayNightController sInstance;
    private final List<OnDayNightChangedListener> mListeners = new ArrayList<OnDayNightChangedListener>();
    private boolean mIsDay;

    public static synchronized NavDayNightController getInstance() {
        if (sInstance == null) {
            sInstance = new NavDayNightController();
        }
        return sInstance;
    }

    private NavDayNightController() {
        mIsDay = isDayHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
    }

    static boolean isDayHour(int hour) {
        return hour >= 6 && hour < 18;
    }

    public boolean isDay() {
        return mIsDay;
    }

    /** Re-reads the time and tells the listeners when day turned to night or back. */
    public void updateDayNight(int hourOfDay) {
        boolean day = isDayHour(hourOfDay);
        if (day != mIsDay) {
            mIsDay = day;
            for (OnDayNightChangedListener l : new ArrayList<OnDayNightChangedListener>(mListeners)) {
                l.onDayNightChanged(day);
            }
        }
    }

    public void registerDayNightListener(OnDayNightChangedListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterDayNightListener(OnDayNightChangedListener listener) {
        mListeners.remove(listener);
    }
}
