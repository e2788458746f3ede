/*
 * Holds on/off preference flags, four by default. The getter and setter copy the array, so callers
 * never share the stored one.
 */
package com.baidu.baidumaps.route.input;

import com.baidu.baidumaps.route.RouteEventMessage;
import com.baidu.mapframework.common.search.RouteSearchParam;

public class PreferenceChecks {
    private boolean[] checks = {false, false, false, false};
    private RouteEventMessage routeEvent = null;
    private RouteSearchParam searchParam = null;

    public boolean[] getChecks() {
        return checks.clone();
    }

    public void setChecks(boolean[] preferenceCheck) {
        checks = preferenceCheck.clone();
    }

    public void setCheck(boolean flag, int position) {
        // position must be inside the current array, 0 to 3 by default; otherwise this throws
        // ArrayIndexOutOfBoundsException.
        checks[position] = flag;
    }
}
