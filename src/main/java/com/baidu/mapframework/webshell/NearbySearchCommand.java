/*
 * Handles the nearby search command. attach starts a presenter at the coordinates held by
 * ShareParams, and execute asks that presenter to search the category named by the "wd" parameter.
 * The presenter reports back through a handler, which opens a list page or a detail page for
 * certain message codes. attach must run before execute, because locator is created only there.
 * detach stops the presenter.
 */
package com.baidu.mapframework.webshell;

import android.os.Handler;
import android.os.Message;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.mylocation.menu.PoiMenuPresenter;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.share.util.ShareParams;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class NearbySearchCommand implements SharePromptController {

    private PoiMenuPresenter locator;
    private Handler handler;

    @Override
    public boolean attach(JsContext context) {
        WebShellPage page = context.page;
        // The handler is built first because the presenter constructor receives it.
        handler = new PoiNavigationHandler(page);
        int startX = ShareParams.getLocX();
        int startY = ShareParams.getLocY();
        locator = new PoiMenuPresenter(page.getActivity(), handler, startX, startY);
        locator.start();
        return true;
    }

    @Override
    public void execute(HashMap<String, String> params) {
        // JsContext.parseParams never stores empty values, so when "wd" is present it is
        // non-empty. Without it, the call does nothing.
        if (params.get("wd") != null) {
            locator.searchCategory(params.get("wd"));
        }
    }

    @Override
    public void detach() {
        locator.stop();
        handler = null;
    }

    /**
     * The class is a static nested class that holds the page only through a WeakReference, so
     * messages still queued after the page is gone do not keep it alive.
     */
    private static class PoiNavigationHandler extends Handler {

        private WeakReference<WebShellPage> pageRef;

        PoiNavigationHandler(WebShellPage page) {
            pageRef = new WeakReference<WebShellPage>(page);
        }

        @Override
        public void handleMessage(Message msg) {
            WebShellPage page = pageRef.get();
            if (page == null) {
                return;
            }
            // Message codes other than 13 and 14 are ignored.
            switch (msg.what) {
                // show the poi list
                case 13:
                    // The stack is reset before navigateTo, using a record that names MapsActivity
                    // and WebShellPage.
                    resetStack(WebShellPage.class.getName());
                    TaskManagerFactory.getTaskManager().navigateTo(page.getActivity(),
                            PoiListPage.class.getName(), msg.getData());
                    break;

                // show the poi detail
                case 14:
                    resetStack(WebShellPage.class.getName());
                    // The message's data Bundle is forwarded unchanged as the target page's
                    // arguments.
                    TaskManagerFactory.getTaskManager().navigateTo(page.getActivity(),
                            PoiDetailMapPage.class.getName(), msg.getData());
                    break;

                default:
                    break;
            }
        }

        /**
         * ResetStack.
         * 
         * navigateTo　之前先清楚回退栈信息
         */
        private void resetStack(final String keepPageClassName) {
            HistoryRecord hr = new HistoryRecord(MapsActivity.class.getName(), keepPageClassName);
            TaskManagerFactory.getTaskManager().resetStackStatus(hr);
        }
    }

}
