package com.baidu.baidumaps.openmap.model;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.openmap.search.OpenmapDataManager;
import com.baidu.baidumaps.poi.util.PoiBundleHelper;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.platform.comapi.MapSdk;

import java.util.List;

/**
 * 开放式地图结果页跳转到周边、路线和拨号时用的参数
 */
public class OpenmapBundles {

    /** Arguments of the nearby page around the result at index. */
    public static Bundle createNearbyBundle(int index) {
        Bundle bundle = new Bundle();
        PoiItem2 item = itemAt(index);
        if (item != null) {
            bundle.putString("nearby_name", item.name);
            if (item.hasLocation) {
                bundle.putInt("center_pt_x", item.x);
                bundle.putInt("center_pt_y", item.y);
            }
        }
        bundle.putString("wherefrom", "openmap");
        return bundle;
    }

    /**
     * Arguments of the route page with the result at index as the end and my location as the
     * start; an empty bundle when there is no such result.
     */
    public static Bundle createRouteBundle(int index) {
        PoiItem2 item = itemAt(index);
        Bundle bundle = null;
        if (item != null) {
            bundle = PoiBundleHelper.buildRouteBundle(1, MapSdk.getAppContext(), item.name,
                    item.hasLocation ? item.x : 0, item.hasLocation ? item.y : 0,
                    GlobalConfig.getInstance().getLastLocationCityCode());
        }
        if (bundle == null) {
            return new Bundle();
        }
        bundle.putBoolean("is_clear_stack", false);
        return bundle;
    }

    /** Opens the dialer with the number; nothing for an empty number. */
    public static void callPhone(Activity activity, String phone) {
        if (activity == null || TextUtils.isEmpty(phone)) {
            return;
        }
        // several numbers may come separated by commas or semicolons: the first is dialled
        String number = phone.split("[,;，；]")[0].trim();
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no dialer on the device
        }
    }

    private static PoiItem2 itemAt(int index) {
        List<PoiItem2> items = OpenmapDataManager.getInstance().getItems();
        if (index < 0 || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }
}
