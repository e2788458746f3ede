/*
 * The tip is due only when the old folder exists under the external files folder and the asked
 * flag is unset. Showing the tip sets the flag first, so it is not offered again whichever button
 * the user picks. The delete button starts a background thread that removes the folder
 * recursively.
 */
package com.baidu.baidumaps.common.app.startup;

import android.app.Activity;
import android.content.DialogInterface;

import java.io.File;

/**
 * Offers to delete the navigation data an old version left in the app's external folder
 * ("BaiduNavi"). Asked once; the deletion runs off the main thread.
 */
public class DelOldNavDataTip extends StartupTip {
    private static final String KEY_ASKED = "old_nav_data_asked";
    static final String OLD_DIR = "BaiduNavi";

    public DelOldNavDataTip(Activity activity) {
        super(activity);
    }

    File oldDir() {
        File base = activity.getExternalFilesDir(null);
        // Returns null when external storage is unavailable, and shouldShow then reports false.
        return base == null ? null : new File(base, OLD_DIR);
    }

    @Override
    boolean shouldShow() {
        File dir = oldDir();
        return dir != null && dir.exists() && !prefs().getBoolean(KEY_ASKED, false);
    }

    @Override
    void show(Runnable onClosed) {
        final File dir = oldDir();
        prefs().edit().putBoolean(KEY_ASKED, true).apply();
        showDialog("清理旧数据", "发现旧版本的导航数据，是否删除以释放空间？", "删除",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                delete(dir);
                            }
                        }, "DelOldNavData").start();
                    }
                }, "保留", onClosed);
    }

    static void delete(File file) {
        // listFiles gives null for a plain file or an unreadable folder, and then only the file
        // itself is deleted. Children go first because a folder must be empty before it can be
        // deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
