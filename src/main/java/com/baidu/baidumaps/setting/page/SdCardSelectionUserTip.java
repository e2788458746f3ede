package com.baidu.baidumaps.setting.page;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.io.File;

/**
 * The user's choice, from the settings, of where the offline data is kept: on the phone or on
 * the memory card. The choice is the one the startup's memory card tip keeps.
 */
public class SdCardSelectionUserTip {
    /** The startup tips' preferences and the key of the chosen card there. */
    private static final String PREFS = "startup_tips";
    private static final String KEY_CARD = "sdcard_path";

    private final Activity activity;

    public SdCardSelectionUserTip(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        File[] dirs = activity.getExternalFilesDirs(null);
        final File card = dirs != null && dirs.length > 1 ? dirs[1] : null;
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (card == null) {
            new AlertDialog.Builder(activity).setTitle("存储位置")
                    .setMessage("未检测到存储卡，离线数据存放在手机中。").setPositiveButton("知道了", null).show();
            return;
        }
        int checked = card.getAbsolutePath().equals(prefs.getString(KEY_CARD, null)) ? 1 : 0;
        new AlertDialog.Builder(activity).setTitle("存储位置")
                .setSingleChoiceItems(new CharSequence[]{"手机", "存储卡"}, checked,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 1) {
                                    prefs.edit().putString(KEY_CARD, card.getAbsolutePath()).apply();
                                } else {
                                    prefs.edit().remove(KEY_CARD).apply();
                                }
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton("取消", null).show();
    }
}
