package com.baidu.baidumaps.component;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.component2.message.base.ComEntity;
import com.baidu.mapframework.component2.message.base.ComParams;
import com.baidu.mapframework.component2.message.base.RequestHandler;
import com.baidu.platform.comapi.map.MapStatus;

/**
 * The map itself as a component, for components and other apps that address
 * "map.android.baidu.mainmap": a dispatch opens the page its target names (a page class of the
 * map, or a map link) with the base parameters as the page's arguments; the request "map_state"
 * answers the map's centre, level and city; invoking "has_page" tells whether the map has the
 * page the target names.
 */
public class MainComEntity extends ComEntity {
    static final String TARGET_MAP_STATE = "map_state";
    static final String TARGET_HAS_PAGE = "has_page";

    private String comId;

    public void setComId(String comId) {
        this.comId = comId;
    }


    @Override
    public void handleDispatch(ComParams params) {
        String target = params == null ? null : params.getTargetParameter();
        Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
        if (TextUtils.isEmpty(target) || activity == null) {
            return;
        }
        Bundle args = new Bundle(params.getBaseParameters());
        if (isPage(target)) {
            TaskManagerFactory.getTaskManager().navigateTo(activity, target, args);
        } else if (target.contains("://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
            intent.setPackage(activity.getPackageName());
            intent.putExtras(args);
            try {
                activity.startActivity(intent);
            } catch (RuntimeException ignore) {
                // The map handles no such link.
            }
        }
    }

    @Override
    public void handleRequest(ComParams params, RequestHandler handler) {
        if (handler == null) {
            return;
        }
        String target = params == null ? null : params.getTargetParameter();
        if (TARGET_MAP_STATE.equals(target)) {
            Bundle result = new Bundle();
            MapStatus status = MapInfoProvider.getMapInfo().getMapStatus();
            if (status != null) {
                result.putDouble("center_pt_x", status.centerPtX);
                result.putDouble("center_pt_y", status.centerPtY);
                result.putFloat("map_level", status.level);
            }
            result.putInt("city_id", GlobalConfig.getInstance().getLastLocationCityCode());
            handler.onRespond(0, result);
        } else {
            handler.onRespond(-1, new Bundle());
        }
    }

    @Override
    public Object handleInvoke(ComParams params) {
        String target = params == null ? null : params.getTargetParameter();
        if (TARGET_HAS_PAGE.equals(target)) {
            return isPage(params.getBaseParameters().getString("page"));
        }
        return null;
    }

    /** Whether the name is a page class of the map. */
    static boolean isPage(String name) {
        if (TextUtils.isEmpty(name) || name.contains("://")) {
            return false;
        }
        try {
            return Page.class.isAssignableFrom(Class.forName(name));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
