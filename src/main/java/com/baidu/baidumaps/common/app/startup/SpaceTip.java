package com.baidu.baidumaps.common.app.startup;

import android.app.Activity;

/**
 * Warns when the phone's storage for app data has less than 50 MB free, since maps and search
 * results are cached there.
 */
public class SpaceTip extends StartupTip {
    static final long MIN_FREE_BYTES = 50L * 1024 * 1024;

    public SpaceTip(Activity activity) {
        super(activity);
    }

    @Override
    boolean shouldShow() {
        return activity.getFilesDir().getUsableSpace() < MIN_FREE_BYTES;
    }

    @Override
    void show(Runnable onClosed) {
        showDialog("存储空间不足", "手机存储空间不足50MB，地图可能无法正常缓存数据，请清理空间。",
                null, null, "知道了", onClosed);
    }
}
