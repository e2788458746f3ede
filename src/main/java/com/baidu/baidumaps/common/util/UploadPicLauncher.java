/*
 * Opens the photo upload page. It packs account, place, location and device details into a Bundle
 * and navigates to UploadPicFragment through the task manager, using the application context.
 */
package com.baidu.baidumaps.common.util;

import android.os.Bundle;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.components.uploadpic.fragment.UploadPicFragment;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.util.SysOSAPIv2;

public class UploadPicLauncher {
    public static void openUploadPic(String shopsUID, String type, int gotoDetailPage) {
        // A null or empty type becomes an empty string, so place_type is always present.
        String placeType = "";
        if (type != null && type.length() > 0) {
            placeType = type;
        }
        Bundle bundle = new Bundle();
        // The account value and the uid fall back to empty strings, so the page opens even when no
        // user is signed in.
        bundle.putString("bduss", AccountManager2.getInstance().getBdussOrEmpty());
        bundle.putString("place_type", placeType);
        bundle.putString("shop_id", shopsUID);
        bundle.putInt("choosephoto_or_uploadpic", 1);
        bundle.putInt("goto_deep_page", gotoDetailPage);
        LocationManager.LocData location = LocationManager.getInstance().getCurLocation(null);
        // The position keys are left out when no current location is available; coordinates are
        // stored as full doubles.
        if (location != null) {
            bundle.putDouble("position_x", location.longitude);
            bundle.putDouble("position_y", location.latitude);
        }
        bundle.putString("cuid", SysOSAPIv2.getInstance().getCuid());
        bundle.putString("bduid", AccountManager2.getInstance().getUidOrEmpty());
        bundle.putString("sys_device_name", SysOSAPIv2.getInstance().getPhoneType());
        bundle.putString("sys_device_system", "android");
        bundle.putString("sys_device_version", SysOSAPIv2.getInstance().getOSVersion());
        bundle.putString("sys_product_name", "map");
        bundle.putString("sys_product_version", SysOSAPIv2.getInstance().getVersionName());
        TaskManagerFactory.getTaskManager().navigateTo(BaiduMapApplication.getInstance().getApplicationContext(), UploadPicFragment.class.getName(), bundle);
    }
}
