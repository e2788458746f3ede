package com.baidu.baidumaps.entry.parse.arrivalremind;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;

/**
 * Base of the arrival reminder: holds the notification manager and takes the app being opened
 * from a reminder.
 */
public abstract class ArrivalRemindBase {

    protected NotificationManager notificationManager;

    public ArrivalRemindBase(Context context) {
        if (context != null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    public abstract void handleArrival(OpenApiController controller, Bundle bundle);
}
