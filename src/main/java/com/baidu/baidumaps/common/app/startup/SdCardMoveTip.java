package com.baidu.baidumaps.common.app.startup;

import android.app.Activity;

import java.io.File;

/**
 * Tells the user when the memory card chosen for the data is gone, so the data is kept on the
 * phone again; the choice is then forgotten.
 */
public class SdCardMoveTip extends StartupTip {

    public SdCardMoveTip(Activity activity) {
        super(activity);
    }

    @Override
    boolean shouldShow() {
        String path = prefs().getString(SdCardSelectionTip.KEY_CARD, null);
        return path != null && !new File(path).exists();
    }

    @Override
    void show(Runnable onClosed) {
        prefs().edit().remove(SdCardSelectionTip.KEY_CARD).apply();
        showDialog("存储位置", "未检测到之前选择的存储卡，数据将存放在手机中。", null, null, "知道了",
                onClosed);
    }
}
