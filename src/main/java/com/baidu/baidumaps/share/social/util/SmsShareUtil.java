package com.baidu.baidumaps.share.social.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.baidu.baidumaps.share.social.item.SmsShareItem;

/**
 * Opens the SMS app with the share's text filled in; the user picks the recipient.
 */
public final class SmsShareUtil {
    private SmsShareUtil() {
    }

    /**
     * False when the phone has no SMS app. The picture is not sent: SMS carries text only.
     */
    public static boolean share(SmsShareItem item, String bitmapFilePath, Activity activity) {
        if (item.getTarget() == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", item.getText());
        intent.setPackage(item.getTarget());
        return IntentShareUtil.start(activity, intent);
    }
}
