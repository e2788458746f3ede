/*
 * Resets the stack first and then navigates, so the page opens on the reset stack. The navigation
 * context is the controller's activity, else the task manager's container activity, else the
 * cached app context.
 */
package com.baidu.baidumaps.entry.navigation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.platform.comapi.AppContextHolder;

/**
 * Ends an entry flow on a page: the stack is reset by the mode, then the page is opened with the
 * given arguments.
 */
public class PageRedirector extends ModeResetter {

    /**
     * Passing false defers the reset until redirect is called.
     */
    public PageRedirector(OpenApiController controller, EntryHelper.EntryMode mode) {
        super(controller, mode, false);
    }

    public void redirect(Class<? extends Page> pageClass) {
        redirect(pageClass, null);
    }

    public void redirect(Class<? extends Page> pageClass, Bundle args) {
        // The reset happens even for a null page class, so the flow still ends and the stack is
        // reset with no page opened.
        resetMode();
        if (pageClass == null) {
            return;
        }
        Context context = null;
        if (controller != null) {
            context = controller.getActivity();
        }
        if (context == null) {
            Activity container = TaskManagerFactory.getTaskManager().getContainerActivity();
            context = container != null ? container : AppContextHolder.getCachedContext();
        }
        // A null bundle uses the navigateTo overload without arguments instead of passing null on.
        if (args == null) {
            TaskManagerFactory.getTaskManager().navigateTo(context, pageClass.getName());
        } else {
            TaskManagerFactory.getTaskManager().navigateTo(context, pageClass.getName(), args);
        }
    }
}
