/*
 * Calls a ReminderCallback on the main thread every intervalMillis until it is paused or stopped.
 * A background HandlerThread waits out each interval with a delayed MSG_REMIND, and handleMessage
 * then posts this Runnable to the main looper. run invokes the callback and schedules the next
 * message, so each period counts from the end of the previous callback. Calls must follow the
 * order start, then pause/resume/restart, then stop once; other orders throw
 * IllegalStateException.
 */
package com.baidu.baidumaps.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;

public class RtdReminder implements Handler.Callback,Runnable{

    private long intervalMillis;
    private ReminderCallback callback;
    private Context context;

    /**
     * Posted runnables reach run directly instead of handleMessage; MSG_REMIND is only ever sent
     * to workHandler.
     */
    private Handler mainHandler;

    private static final int MSG_REMIND = 10001;
    private HandlerThread workThread;
    private Handler workHandler;
    private boolean paused;
    private boolean started;

    /**
     * Cleared only by stop. handleMessage and run check it, so messages or posts already queued do
     * nothing afterwards.
     */
    private boolean running = true;
    public RtdReminder(Context context, ReminderCallback callback, long intervalMillis){
        if(intervalMillis<=0){
            throw new IllegalArgumentException("delay <= 0");
        }

        if(callback==null){
            throw new NullPointerException("callback is null");
        }

        this.context = context;
        this.callback = callback;
        this.intervalMillis = intervalMillis;

        mainHandler = new Handler(Looper.getMainLooper(),this);
    }

    public boolean isPaused(){
        return paused;
    }

    /**
     * pause leaves paused true, so resume always schedules the next reminder one full interval
     * from now.
     */
    public void restart(){
        pause();
        resume();
    }

    public void pause(){
        ensureRunning();
        ensureStarted();
        // Removes both a pending main-thread call and a pending timer message, so nothing fires
        // while paused.
        mainHandler.removeCallbacks(this);
        workHandler.removeMessages(MSG_REMIND);
        paused = true;
    }

    public void resume(){
        ensureRunning();
        ensureStarted();

        if(paused){
            paused = false;
            workHandler.sendEmptyMessageAtTime(MSG_REMIND,SystemClock.uptimeMillis() + intervalMillis);
        }
    }

    public void start(){
        ensureRunning();

        workThread = new HandlerThread("", Process.THREAD_PRIORITY_BACKGROUND);
        workThread.start();
        workHandler = new Handler(workThread.getLooper(),this);
        // The first reminder fires one interval after start, not immediately.
        workHandler.sendEmptyMessageAtTime(MSG_REMIND,SystemClock.uptimeMillis() + intervalMillis);

        paused = false;
        started = true;
    }

    public void stop(){
        ensureRunning();
        ensureStarted();
        pause();

        // Quits the background looper; pause has already removed its pending message.
        workThread.quit();
        workThread = null;
        workHandler = null;

        mainHandler = null;
        callback = null;

        context = null;

        running = false;
    }

    @Override
    public boolean handleMessage(Message msg) {

        if(!running){
            return true;
        }

        switch(msg.what){
            case MSG_REMIND:
                Handler handler = mainHandler;
                if(callback!=null && handler!=null){
                    handler.post(this);
                }
                break;
        }

        return true;
    }

    /** 在主线程执行回调 */
    @Override
    public void run() {
        if(!running){
            return;
        }

        callback.onRemind(context);

        // Skips rescheduling when the reminder was paused during the callback, or when resume
        // already queued a message, so two timers never run at once.
        if(!paused && running && !workHandler.hasMessages(MSG_REMIND)){
            workHandler.sendEmptyMessageAtTime(MSG_REMIND, SystemClock.uptimeMillis() + intervalMillis);
        }
    }

    private void ensureRunning(){
        if(!running){
            throw new IllegalStateException("RTDReminder[0x" + Integer.toHexString(System.identityHashCode(this)) + "] has stopped");
        }
    }

    private void ensureStarted(){
        if(!started){
            throw new IllegalStateException("RTDReminder[0x" + Integer.toHexString(System.identityHashCode(this)) + "] has not started");
        }
    }

    public interface ReminderCallback{
        void onRemind(Context context);
    }
}
