/*
 * Checks, under Robolectric, that creating the service built from f_2 sets
 * LocationService.isServing and schedules an alarm. It then checks that a broadcast of the
 * scheduler's action schedules a new alarm in the future, and that destroying the service clears
 * the flag and leaves no alarm pending. Every check reads the shadow alarm manager, so each step
 * depends on the alarms the step before it left.
 */
package com.baidu.location;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The location service runs the sensor scheduler: its wake-up alarm chain lives while the service does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationServiceTest {
    @Test
    public void theSchedulersAlarmChainRunsWhileTheServiceServes() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // create() runs only onCreate, so the alarm checked below must be scheduled there and not
        // on start.
        ServiceController<f_2> service = Robolectric.buildService(f_2.class).create();
        assertTrue(LocationService.isServing);
        ShadowAlarmManager.ScheduledAlarm first = alarms.getNextScheduledAlarm();
        assertNotNull(first);

        // Emptying the shadow's list means an alarm found after the broadcast can only come from
        // handling the broadcast, not from the one create left.
        alarms.getScheduledAlarms().clear();
        app.sendBroadcast(new Intent("com.baidu.location.sen6.1.0"));
        // Broadcast receivers are run through the main looper, so it is idled before the alarms
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        assertNotNull(next);
        // The new alarm must lie ahead of the wall clock: a later wake-up, not one due at once.
        assertTrue(next.triggerAtTime > System.currentTimeMillis());

        service.destroy();
        assertFalse(LocationService.isServing);
        // Null means no alarm is still scheduled after destroy.
        assertNull(alarms.getNextScheduledAlarm());
    }
}
