package com.baidu.baidumaps.common.app.startup;

import android.app.Activity;
import android.content.DialogInterface;

import java.io.File;

/**
 * Tells the user, once, that the phone has a memory card the offline data can be kept on, and
 * remembers that card; SdCardMoveTip watches for it to disappear.
 */
public class SdCardSelectionTip extends StartupTip {
    static final String KEY_CARD = "sdcard_path";
    private static final String KEY_SHOWN = "sdcard_selection_shown";

    public SdCardSelectionTip(Activity activity) {
        super(activity);
    }

    /** The second external files folder, on the memory card; null without a card. */
    File cardDir() {
        File[] dirs = activity.getExternalFilesDirs(null);
        return dirs != null && dirs.length > 1 ? dirs[1] : null;
    }

    @Override
    boolean shouldShow() {
        return cardDir() != null && !prefs().getBoolean(KEY_SHOWN, false);
    }

    @Override
    void show(Runnable onClosed) {
        final File card = cardDir();
        prefs().edit().putBoolean(KEY_SHOWN, true).apply();
        showDialog("存储位置", "检测到存储卡，是否将离线地图等数据存放到存储卡？", "存放到存储卡",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs().edit().putString(KEY_CARD, card.getAbsolutePath()).apply();
                    }
                }, "留在手机", onClosed);
    }
}
