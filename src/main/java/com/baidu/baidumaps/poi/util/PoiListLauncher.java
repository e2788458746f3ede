package com.baidu.baidumaps.poi.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.component.ComponentLauncher;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.webshell.WebShellPage;

/**
 * Opens the pages a place search ends on, as the search server's launcher asks: the result list,
 * the first result's detail, taxi, a web or app link, the home map, the oil station pages, or
 * the page before.
 */
public final class PoiListLauncher {
    static final String OIL_COMPONENT = "map.android.baidu.oil";

    private PoiListLauncher() {
    }

    /** The result list of the nearby search just answered. */
    public static void launchNearbyList(Context context) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_nearby_search", true);
        bundle.putBoolean("is_poilist", true);
        launchWithBundle(bundle, context);
    }

    /** The detail of the first place the nearby search answered. */
    public static void launchNearbyDetail(Context context) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_nearby_search", true);
        bundle.putBoolean("is_poilist", true);
        bundle.putBoolean("search_box", true);
        bundle.putInt("search_type", 11);
        bundle.putInt("poi_index", 0);
        navigate(context, PoiDetailMapPage.class.getName(), bundle);
    }

    /** The taxi page, from the user's location when known. */
    public static void launchTaxi(Context context) {
        Bundle bundle = new Bundle();
        LocationManager location = LocationManager.getInstance();
        if (location.isLocationValid()) {
            LocationManager.LocData loc = location.getCurLocation(null);
            bundle.putDouble("taxi_from_where_loc_lng", loc.longitude);
            bundle.putDouble("taxi_from_where_loc_lat", loc.latitude);
        }
        ComponentLauncher.openTaxi(bundle);
    }

    /** The result list with the given arguments. */
    public static void launchWithBundle(Bundle bundle, Context context) {
        navigate(context, PoiListPage.class.getName(), bundle != null ? bundle : new Bundle());
    }

    /**
     * A link: one of this app's own links is opened by the app itself, a web link in the web
     * page, anything else by the system. Nothing happens for an empty link.
     */
    public static void openUri(String url, Bundle extras, Context context) {
        if (TextUtils.isEmpty(url) || context == null) {
            return;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            Bundle bundle = extras != null ? new Bundle(extras) : new Bundle();
            bundle.putString("webview_url", url);
            navigate(context, WebShellPage.class.getName(), bundle);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (url.startsWith("baidumap://") || url.startsWith("bdapp://")) {
            intent.setPackage(context.getPackageName());
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException ignore) {
            // No app takes the link.
        }
    }

    public static void backToHomePage(Context context) {
        navigate(context, MapFramePage.class.getName(), new Bundle());
    }

    public static void backToOilPage(Context context) {
        ComponentLauncher.launch(OIL_COMPONENT, "oil_main_page", null);
    }

    public static void backToOilMapPage(Context context) {
        ComponentLauncher.launch(OIL_COMPONENT, "oil_map_page", null);
    }

    /** Goes back, handing the arguments to the page before. */
    public static void backToPreviousPage(Bundle args, Context context) {
        Activity activity = context instanceof Activity ? (Activity) context
                : TaskManagerFactory.getTaskManager().getContainerActivity();
        if (activity instanceof BaseTask) {
            ((BaseTask) activity).goBack(args);
        } else if (activity != null) {
            activity.onBackPressed();
        }
    }

    private static void navigate(Context context, String page, Bundle bundle) {
        Context target = context != null ? context
                : TaskManagerFactory.getTaskManager().getContainerActivity();
        if (target != null) {
            TaskManagerFactory.getTaskManager().navigateTo(target, page, bundle);
        }
    }
}
