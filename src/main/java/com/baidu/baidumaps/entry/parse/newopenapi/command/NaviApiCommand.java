/*
 * Opens the navigation entrance page for a destination taken from the link, either a point or a
 * key. When navigation is enabled, execute checks the base engine first. If the engine is not
 * initialized, it initializes it on the container activity, then opens the page on success or
 * shows an error on failure; otherwise it opens the page at once. When navigation is disabled,
 * nothing happens.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.NavigationSupport;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.navigation.PageRedirector;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUtils;
import com.baidu.baidumaps.entry.parse.newopenapi.parser.NaviUrlParser;
import com.baidu.baidumaps.route.page.RouteNavigationEntrancePage;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.wrapper.LogUtil;
import com.baidu.baidunavis.wrapper.NaviEngineInitListener;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

/**
 * 显示导航终点
 */
public class NaviApiCommand extends ApiCommand {

    private NaviUrlParser naviUrlParser;
    /**
     * Set on each execute call; openNaviPage takes its controller as an argument instead.
     */
    private OpenApiController controller;

    public NaviApiCommand(String url) {
        naviUrlParser = new NaviUrlParser(url);
    }

    @Override
    public boolean isAvailable() {
        // Usable with a non-empty end key or a valid end point.
        return !TextUtils.isEmpty(naviUrlParser.getEndKey())
                || OpenApiUtils.isValidPoint(naviUrlParser.getEndPoint());
    }

    @Override
    public void execute(final OpenApiController controller) {
        this.controller = controller;
        Activity containerActivity = TaskManagerFactory.getTaskManager().getContainerActivity();
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            // When the engine is not yet initialized, the page opens later from the init listener;
            // engineInitStart does nothing.
            if (!BaiduNaviManager.sIsBaseEngineInitialized) {
                BaiduNaviManager.getInstance().initBaseEngine(containerActivity,
                        new NaviEngineInitListener() {

                            @Override
                            public void engineInitSuccess() {
                                openNaviPage(controller);
                            }

                            @Override
                            public void engineInitStart() {
                            }

                            @Override
                            public void engineInitFail() {
                                // On failure the controller shows an error and no page opens.
                                controller.showError("检索失败");
                            }
                        });
            } else {
                openNaviPage(controller);
            }

        }
    }

    private void openNaviPage(OpenApiController controller) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_openapi", true);
        // A valid end point wins over the end key, and only one of the two goes into the bundle.
        // With both present, only the point is sent.
        if (OpenApiUtils.isValidPoint(naviUrlParser.getEndPoint())) {
            bundle.putSerializable("end_point", naviUrlParser.getEndPoint());
        } else {
            bundle.putString("end_key", naviUrlParser.getEndKey());
        }
        bundle.putInt("type", naviUrlParser.getType());

        PageRedirector pageRedirector =
                new PageRedirector(controller, EntryHelper.EntryMode.CLEAN_MODE);
        LogUtil.e("SDKHelper",
                "initEngine sIsBaseEngineInitial=" + BaiduNaviManager.sIsBaseEngineInitial);
        pageRedirector.redirect(RouteNavigationEntrancePage.class, bundle);
        // In that one entry mode, the host activity is finished after the redirect.
        if (controller.getMode() == EntryHelper.EntryMode.BAIDU_MODE) {
            controller.getActivity().finish();
        }
    }

}
