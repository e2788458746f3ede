package com.baidu.baidumaps.common.app.startup;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Warns when the developer option "don't keep activities" is on, since pages then lose their
 * state whenever the user leaves them.
 */
public class DevSettingTip extends StartupTip {

    public DevSettingTip(Activity activity) {
        super(activity);
    }

    @Override
    boolean shouldShow() {
        return Settings.Global.getInt(activity.getContentResolver(),
                Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) != 0;
    }

    @Override
    void show(Runnable onClosed) {
        showDialog("提示", "您开启了开发者选项中的“不保留活动”，可能导致地图使用异常，建议关闭。",
                "去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            activity.startActivity(
                                    new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                        } catch (RuntimeException ignore) {
                            // No such settings page on this phone.
                        }
                    }
                }, "知道了", onClosed);
    }
}
