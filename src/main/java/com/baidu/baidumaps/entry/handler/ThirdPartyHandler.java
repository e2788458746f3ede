/*
 * Handles three kinds of intent, checked in order. The TaskLauncher action resets the stack by the
 * mode in its extra and runs the task whose code it carries. A general_notification_type of
 * bus_arrival_reminder_type goes to ArrivalRemindHandler. A push_type extra names a class that is
 * loaded by reflection, built with the app context and given the extras and controller. Any other
 * intent is declined, and so is a push class that cannot be built.
 */
package com.baidu.baidumaps.entry.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.navigation.ModeResetter;
import com.baidu.baidumaps.entry.parse.arrivalremind.ArrivalRemindHandler;
import com.baidu.baidumaps.push.PushMessageUtil;
import com.baidu.mapframework.open.TaskLauncher;
import com.baidu.mapframework.util.chain.IntentListener;
import com.baidu.platform.comapi.AppContextHolder;

import java.lang.reflect.Constructor;

/**
 * Requests from outside the map's own pages: a task another app asked for through the open
 * service (TaskLauncher's action, run once the map is up), and taps on the app's notifications: a
 * push (extra push_type names the push class that built it, which now processes it) or the bus
 * arrival reminder (general_notification_type).
 */
public class ThirdPartyHandler extends IntentHandler implements IntentListener<Intent> {

    private static final String ARRIVAL_REMINDER = "bus_arrival_reminder_type";

    public ThirdPartyHandler(EntryController controller) {
        super(controller);
    }

    @Override
    public boolean handle(Intent intent) {
        if (TaskLauncher.ACTION_TASK_LAUNCHER.equals(intent.getAction())) {
            // parseLaunchMode falls back to MAP_MODE when the extra is missing or names no known
            // mode.
            EntryHelper.EntryMode mode =
                    EntryHelper.parseLaunchMode(intent.getStringExtra(TaskLauncher.EXTRA_TASK_MODE));
            // Constructing the resetter sets the mode and resets the stack at once, before the
            // task runs.
            new ModeResetter(controller, mode);
            // A missing task code becomes 0, and the launcher is released right after runTask
            // returns.
            TaskLauncher.getInstance().runTask(intent.getIntExtra(TaskLauncher.EXTRA_TASK_CODE, 0));
            TaskLauncher.getInstance().release();
            return true;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return false;
        }
        // Arrival reminders are checked before push_type, so an intent that carries both is
        // treated as a reminder.
        if (ARRIVAL_REMINDER.equals(extras.getString("general_notification_type"))) {
            new ArrivalRemindHandler(controller.getActivity()).handleArrival(controller, extras);
            return true;
        }
        String pushType = extras.getString("push_type");
        if (pushType == null) {
            return false;
        }
        PushMessageUtil util = createPushUtil(pushType);
        if (util == null) {
            return false;
        }
        util.processPush(extras, controller);
        return true;
    }

    /**
     * Loads the named class without initializing it and accepts it only if it is a
     * PushMessageUtil. It then calls the class's Context constructor even when that constructor is
     * not public. A missing class, a class of another type, a class with no Context constructor or
     * a constructor that throws gives null.
     */
    private static PushMessageUtil createPushUtil(String className) {
        try {
            Class<?> clazz = Class.forName(className, false, ThirdPartyHandler.class.getClassLoader());
            if (!PushMessageUtil.class.isAssignableFrom(clazz)) {
                return null;
            }
            Constructor<?> constructor = clazz.getDeclaredConstructor(Context.class);
            constructor.setAccessible(true);
            return (PushMessageUtil) constructor.newInstance(AppContextHolder.getCachedContext());
        } catch (Exception e) {
            return null;
        }
    }
}
