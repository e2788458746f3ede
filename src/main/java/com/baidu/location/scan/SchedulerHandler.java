/*
 * Turns wakeup messages into scheduler work. While LocationService is serving, message 1
 * recomputes the interval and then re-arms the alarm; other codes, and all messages when not
 * serving, do nothing.
 */
package com.baidu.location.scan;

import android.os.Handler;
import android.os.Message;

import com.baidu.location.LocationService;

/**
 * 转化定时触发的消息到动作
 *
 */
class SchedulerHandler extends Handler {
    
	final LocationScheduler outer;
	
	SchedulerHandler(LocationScheduler outer) {
		this.outer = outer;
	}
	
    @Override
    public void handleMessage(Message msg) {
        if (!LocationService.isServing) {
            return;
        }
        switch (msg.what) {
            case 1:
                try {
                	outer.adjustInterval();
                } catch(Exception e) {
                	// do nothing
                } finally {
                	// Placed in finally so the next alarm is set even when adjustInterval throws.
                	outer.scheduleNextAlarm();
                }

                break;
            default:
                break;
        }
    }
}
