/*
 * Opens an app page named by a URI. The host is read as a fully qualified Page class name, and the
 * launch_mode query parameter picks the entry mode. parseUri loads the class by reflection, clears
 * the page's registered task and redirects to it with the caller's extras. If anything in that
 * path throws, openNamedPage handles the two page names it knows by string, and every other case
 * ends in an error.
 */
package com.baidu.baidumaps.entry.parse;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.navigation.PageRedirector;
import com.baidu.baidumaps.nearby.NearbyPage;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.platform.comapi.statistics.ActionLogger;

import java.util.Map;

public class UriPageParser extends BaseParser2 {

    public UriPageParser(EntryController controller) {
        super(controller);
    }

    public void parseUri(Uri uri, Bundle extras) {
        String targetString = uri.getHost();
        if (TextUtils.isEmpty(targetString)) {
            controller.showError(null);
        } else {
            Map<String, String> paras = EntryHelper.parseUrlParams(uri.toString());
            // Without launch_mode the URI is rejected, even when the host names a valid page.
            if (!paras.containsKey("launch_mode")) {
                controller.showError(null);
            } else {
                EntryHelper.EntryMode entryMode = EntryHelper.parseLaunchMode(paras.get("launch_mode"));
                PageRedirector redirector = new PageRedirector(controller, entryMode);
                try {
                    // The class is loaded without running its static initializers. asSubclass
                    // throws when the class is not a Page, which sends control to the fallback
                    // below.
                    Class<? extends Page> clazz = Class.forName(targetString, false, UriPageParser.class.getClassLoader()).asSubclass(Page.class);
                    if (targetString.equals(NearbyPage.class.getName())) {
                        ActionLogger.getInstance().addLog("nmv_topn_clk");
                    }
                    clearTaskForPage(clazz);
                    redirector.redirect(clazz, extras);
                } catch (Exception | LinkageError e) {

                    if (!openNamedPage(targetString, entryMode, extras)) {
                        controller.showError(null);
                    }
                }
            }

        }

    }

    /**
     * Pages without the RegisterPage annotation, or with an empty task name, leave the task stack
     * as it is. Otherwise the stack is cleared above a record for this task and class.
     */
    private void clearTaskForPage(Class<?> clazz) {
        RegisterPage registerPage = clazz.getAnnotation(RegisterPage.class);
        if (registerPage != null) {
            String taskName = registerPage.taskName();
            if (!TextUtils.isEmpty(taskName)) {
                HistoryRecord record = new HistoryRecord(taskName, clazz.getName());
                TaskManagerFactory.getTaskManager().clearTop(record);
            }
        }
    }

    /**
     * Returns true when it handled the name, including the share-location case that only shows a
     * message; false makes parseUri show the generic error.
     */
    private boolean openNamedPage(String targetString, EntryHelper.EntryMode entryMode, Bundle extras) {
        if ("com.baidu.baidumaps.sharelocation.page.SharelocationMainPage".equals(targetString)) {
            controller.showError("工程师们正在持续优化位置共享功能，敬请期待...");
        } else if ("com.baidu.baidumaps.nearby.NearbyPage".equals(targetString)) {
            redirectToPage(NearbyPage.class, entryMode, extras);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Repeats the main path with a known class: the same NearbyPage log, task clearing and
     * redirect.
     */
    private void redirectToPage(Class<? extends Page> clazz, EntryHelper.EntryMode entryMode, Bundle extras) {
        if (clazz.getName().equals(NearbyPage.class.getName())) {
            ActionLogger.getInstance().addLog("nmv_topn_clk");
        }
        PageRedirector redirector = new PageRedirector(controller, entryMode);
        clearTaskForPage(clazz);
        redirector.redirect(clazz, extras);
    }
}
