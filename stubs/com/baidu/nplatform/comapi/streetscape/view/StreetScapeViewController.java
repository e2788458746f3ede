/*
 * Stand-in for the street view (panorama) engine's page controller: it keeps the street view
 * pages that are open and closes them all on onBackPressed.
 */
package com.baidu.nplatform.comapi.streetscape.view;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class StreetScapeViewController {
    private static StreetScapeViewController sInstance;
    private final List<Activity> mPages = new ArrayList<Activity>();

    public static synchronized StreetScapeViewController getInstance() {
        if (sInstance == null) {
            sInstance = new StreetScapeViewController();
        }
        return sInstance;
    }

    public void addPage(Activity page) {
        if (page != null && !mPages.contains(page)) {
            mPages.add(page);
        }
    }

    public void removePage(Activity page) {
        mPages.remove(page);
    }

    /** Finishes every open street view page. */
    public void onBackPressed() {
        for (Activity a : new ArrayList<Activity>(mPages)) {
            if (!a.isFinishing()) {
                a.finish();
            }
        }
        mPages.clear();
    }
}
