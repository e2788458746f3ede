/*
 * Builds query strings and request URLs for map services, and sizes a ListView to fit its content.
 * The stat helpers ask SysOSAPIv2 for a statistics string. When the location manager reports a
 * valid location, they pass it as a point whose coordinates are truncated to ints. Values are
 * appended as given, without URL encoding, so callers must pass text that is already safe in a
 * query.
 */
package com.baidu.baidumaps.common.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.util.SysOSAPIv2;

public class MapUrlBuilder {
    /**
     * Filled on the first getCachedStatString call and never cleared, so later location changes do
     * not show up in it.
     */
    private static String cachedStat = null;

    public static String getStatString() {
        String stringLocation;
        // Builds a fresh value on every call, unlike getCachedStatString.
        if (LocationManager.getInstance().isLocationValid() == true) {
            LocationManager.LocData locationData = LocationManager.getInstance().getCurLocation(null);
            stringLocation = SysOSAPIv2.getInstance().getSataInfo(true,
                    new Point((int) locationData.longitude, (int) locationData.latitude));
        } else {
            stringLocation = SysOSAPIv2.getInstance().getSataInfo(false, null);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("stat").append("=").append(stringLocation);

        return sb.toString();
    }


    /**
     * Only the first element of cityname is used, so the array must hold at least one item.
     */
    public static String buildBusCorrectionUrl(int entermode, String[] cityname) {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("http://client.routeinfo.example/maps/mo/bus_correction")
                .append("?")
                .append("entermode")
                .append("=" + entermode)
                .append("&")
                .append("cityname")
                .append("=")
                .append(cityname[0])
                .append("&from=android");
        return strBuilder.toString();
    }

    /**
     * Joins parameters with & only between parts that are present; a null or empty array adds
     * nothing, including no separator. Example: line {a, b}, station null and stat s give
     * line[]=a&line[]=b&stat=s. All three null give an empty string.
     */
    public static String buildStatParams(String[] line, String[] station, String stat) {
        StringBuilder strBuilder = new StringBuilder();
        if (line != null) {
            for (int i = 0; i < line.length; i++) {
                if (i == 0) {
                    strBuilder.append("line[]").append("=").append(line[i]);
                } else {
                    strBuilder.append("&").append("line[]").append("=").append(line[i]);
                }
            }

        }
        if (station != null) {
            for (int i = 0; i < station.length; i++) {
                if (i == 0) {
                    if (line == null || line.length == 0) {
                        strBuilder.append("station[]").append("=").append(station[i]);
                    } else {
                        strBuilder.append("&").append("station[]").append("=").append(station[i]);
                    }
                } else {
                    strBuilder.append("&").append("station[]").append("=").append(station[i]);
                }
            }
        }
        if (stat != null) {
            if ((line == null || line.length == 0) && (station == null || station.length == 0)) {
                strBuilder.append("stat").append("=").append(stat);
            } else {
                strBuilder.append("&").append("stat").append("=").append(stat);
            }
        }

        return strBuilder.toString();
    }

    /**
     * @param fixpadding 额外加到列表高度上的值
     * @return 设置后的列表高度，无 adapter 时为 0
     */
    public static int fitListViewHeight(ListView listView, int fixpadding) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalheight = 0;
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = 0;
            // Each item is created without a recycled view and measured unconstrained (a
            // MeasureSpec of 0 is UNSPECIFIED). A divider height is added for every item. Example:
            // three items of 40 px, a divider of 1 and fixpadding 10 give 3 × 41 + 10 = 133.
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, listView);
                if (listItem != null) {
                    if (null == listItem) {
                        continue;
                    }
                    listItem.measure(0, 0);
                    totalheight += listItem.getMeasuredHeight();
                    totalheight += listView.getDividerHeight();
                }
            }

            params.height = totalheight + fixpadding;
            listView.setLayoutParams(params);
            return params.height;
        }
        return 0;
    }

    public static String buildPoiCorrectUrl(String pid) {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("http://poi.routeinfo.example/api/page/poicorrect/main")
                .append("?")
                .append("pid")
                .append("=" + pid);
        return strBuilder.toString();
    }

    public static String getCachedStatString() {
        // The first result is kept for the rest of the process, so this reads the location only
        // once.
        if (cachedStat == null) {
            String stringLocation;
            if (LocationManager.getInstance().isLocationValid() == true) {
                LocationManager.LocData locationData = LocationManager.getInstance().getCurLocation(null);
                Point curPoint = new Point((int) locationData.longitude,
                        (int) locationData.latitude);
                stringLocation = SysOSAPIv2.getInstance().getSataInfo(true,
                        curPoint);
            } else {
                stringLocation = SysOSAPIv2.getInstance().getSataInfo(false, null);
            }
            StringBuilder sb = new StringBuilder();
            sb.append("stat").append("=").append(stringLocation);
            cachedStat = sb.toString();
        }
        return cachedStat;
    }

    /**
     * Returns text starting with & so it can be appended to an existing query. &loc=(x,y) appears
     * only when the location is valid; &c= with the last located city code is always added.
     * Example: location (116.7, 39.9) and city 5 give &loc=(116,39)&c=5.
     */
    public static String getLocationParams() {
        String paramsUrl = "";
        if (LocationManager.getInstance().isLocationValid() == true) {
            paramsUrl += String.format("&loc=(%s,%s)", (int) LocationManager.getInstance().getCurLocation(null).longitude,
                    (int) LocationManager.getInstance().getCurLocation(null).latitude);
        }
        int cityId = GlobalConfig.getInstance().getLastLocationCityCode();
        return paramsUrl + String.format("&c=%s", cityId);
    }
}
