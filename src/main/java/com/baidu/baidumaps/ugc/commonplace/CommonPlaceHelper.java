package com.baidu.baidumaps.ugc.commonplace;

import android.content.Context;

import com.baidu.baidumaps.ugc.usercenter.util.SyncManager;

/**
 * Keeps the common places of the signed-in user in step with the sync server and names the state
 * of home/company for the action logs.
 */
public class CommonPlaceHelper {

    /** Syncs the common places when the last sync is older than an hour. */
    public void load(Context context) {
        SyncManager.getInstance().syncIfStale();
    }

    /** Syncs the common places now. */
    public void refresh(Context context) {
        SyncManager.getInstance().syncFromServer();
    }

    /** Log category: "0" none, "1" home only, "2" company only, "3" both set. */
    public static String getCategory() {
        CommonPlaceManager manager = CommonPlaceManager.getInstance();
        int category = 0;
        if (manager.getHome().addr != null) {
            category |= 1;
        }
        if (manager.getCompany().addr != null) {
            category |= 2;
        }
        return String.valueOf(category);
    }
}
