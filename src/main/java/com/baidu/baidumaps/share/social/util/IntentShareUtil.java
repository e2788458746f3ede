package com.baidu.baidumaps.share.social.util;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.baidu.baidumaps.share.social.item.IntentShareItem;

import java.io.File;

/**
 * Hands a share to another app through the system's send action.
 */
public final class IntentShareUtil {
    private IntentShareUtil() {
    }

    /**
     * Sends the item's text, with the picture file when there is one, to the item's app or, when
     * it names none, through the system chooser. False when no app takes it.
     */
    public static boolean share(IntentShareItem item, String bitmapFilePath, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, item.getText());
        if (item.getTitle() != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, item.getTitle());
        }
        if (bitmapFilePath != null && new File(bitmapFilePath).exists()) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity,
                    activity.getPackageName() + ".fileprovider", new File(bitmapFilePath)));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        if (item.getComponent() != null) {
            intent.setComponent(item.getComponent());
        } else {
            intent = Intent.createChooser(intent, null);
        }
        return start(activity, intent);
    }

    static boolean start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            // No app takes it.
            return false;
        }
    }
}
