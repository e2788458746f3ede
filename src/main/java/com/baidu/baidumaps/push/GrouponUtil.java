/*
 * Builds notifications from pushes that PushMessage.parse accepts and handles the user's tap on
 * them. The flow matches DiscountUtil. onNewPush skips expired or unparseable payloads, packs the
 * message fields into extras on the entry intent, and posts the notification under the discount
 * layout id. processPush logs its own click action, reports the click, hands the bundle to
 * handleNearbyPush, and then marks the message read.
 */
package com.baidu.baidumaps.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.NotificationStyler;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.platform.comapi.statistics.ActionLogger;

public class GrouponUtil extends PushMessageUtil {
    public GrouponUtil(Context context) {
        super(context);
    }

    @Override
    protected int getNotificationId() {
        return R.layout.discount_notification;
    }

    @Override
    protected String getUsedFlagKey() {
        return "premium_notification_used";
    }

    @Override
    public void onNewPush(String strJson) {
        if (isExpired(strJson)) {
            return;
        }

        PushMessage message = PushMessage.parse(strJson);
        if (null == message) {
            return;
        }

        NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // This object only supplies the icon, ticker and when time to the Builder that replaces
        // it.
        Notification notfy = new Notification(R.drawable.app_icon, message.title, System.currentTimeMillis());
        Intent intent = EntryHelper.getEntryIntent();
        long currentTime = System.currentTimeMillis();
        Bundle bundle = new Bundle();
        // push_type carries getClassName() and timestamp records when the intent was built; the
        // other keys copy the parsed message.
        bundle.putString("push_type", this.getClassName());
        bundle.putLong("timestamp", currentTime);
        bundle.putInt("x", message.x);
        bundle.putInt("y", message.y);
        bundle.putString("wd", message.keyword);
        bundle.putInt("r", message.radius);
        bundle.putString("s", message.content);
        bundle.putString("pt", message.pt);
        bundle.putString("mi", this.getMessageInfo(strJson));
        bundle.putString("mid", this.getMessageId(strJson));
        intent.putExtras(bundle);
        // Because the request code is shared and FLAG_UPDATE_CURRENT is set, the newest push's
        // extras overwrite those of any pending intent already made with this code.
        PendingIntent pintent = PendingIntent.getActivity(appContext, R.layout.discount_notification, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notfy = new Notification.Builder(appContext).setSmallIcon(notfy.icon).setTicker(notfy.tickerText).setWhen(notfy.when)
                .setContentTitle(message.title).setContentText(message.content).setContentIntent(pintent).build();
        notfy.flags |= Notification.FLAG_AUTO_CANCEL;

        // The default sound is used only when the payload's sound is exactly "default".
        if (!TextUtils.isEmpty(message.sound) && "default".equals(message.sound)) {
            notfy.defaults = Notification.DEFAULT_SOUND;
        }
        if (NotificationStyler.getInstance().isEnabled() && NotificationStyler.getInstance().isSupported() && getNotificationId() != NotificationStyler.getInstance().getStyledNotificationId()) {
            notfy = NotificationStyler.getInstance().applyStyle(notfy);
        }
        nm.notify(getNotificationId(), notfy);
    }

    @Override
    public void processPush(Bundle bundle, OpenApiController openApiController) {
        // 团购通知
        ActionLogger.getInstance().log("grouponmsgclick");

        // The click is reported before the nearby handling, and marking the message read comes
        // last.
        reportClick(bundle);
        handleNearbyPush(bundle, openApiController);
        markMessageRead(bundle);
    }


}
