package com.baidu.baidumaps.common.subway;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.component.ComponentRouter;

/**
 * Opens the subway map component for a city, optionally centred on a station's point.
 * from tells the component where the user came from (0 station detail, 4 nearby or route page).
 */
public final class SubwayEntry {
    private static final SubwayEntry INSTANCE = new SubwayEntry();

    private SubwayEntry() {
    }

    public static SubwayEntry getInstance() {
        return INSTANCE;
    }

    /**
     * False when the component could not be opened. A point of 0, 0 opens the whole map.
     */
    public boolean open(int from, int cityId, String cityName, int x, int y) {
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        bundle.putInt("city_id", cityId);
        if (!TextUtils.isEmpty(cityName)) {
            bundle.putString("city_name", cityName);
        }
        if (x != 0 || y != 0) {
            bundle.putInt("station_x", x);
            bundle.putInt("station_y", y);
        }
        return ComponentRouter.getInstance().jumpSubway(bundle);
    }
}
