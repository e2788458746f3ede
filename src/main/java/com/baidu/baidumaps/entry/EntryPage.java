package com.baidu.baidumaps.entry;

import android.app.Activity;

import com.baidu.baidumaps.entry.navigation.ModeResetter;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

/**
 * The entry flow started from inside the running app (an open API link on a page or in a web
 * view). It waits for search results from the moment it is built; when the flow ends the stack
 * is cleared only in the clearing modes, as the app is already on its pages.
 */
public class EntryPage extends BaseEntryController {

    public EntryPage(Activity activity) {
        super(activity);
        init();
    }

    @Override
    public void clearKeyListener(ModeResetter redirector) {
        super.clearKeyListener(redirector);
        cleanup();
        if (mode == EntryHelper.EntryMode.CLEAN_MODE || mode == EntryHelper.EntryMode.BAIDU_MODE) {
            TaskManagerFactory.getTaskManager().clear();
        }
    }

    @Override
    public void showError(String error) {
        super.showError(error);
        cleanup();
    }
}
