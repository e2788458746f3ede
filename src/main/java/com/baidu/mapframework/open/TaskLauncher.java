/*
 * Process-wide singleton that lets only one task launch be pending. launchTask refuses when the
 * map is in the foreground or another launch is pending, stores the runnable under its hash code,
 * and starts WelcomeScreen with that code and the entry mode as extras. runTask later runs and
 * removes the task and marks it as just run, so the next handleBack asks whether to stay in the
 * map. release clears the pending flag. All public methods synchronize on the single instance.
 */
package com.baidu.mapframework.open;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.SparseArray;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.WelcomeScreen;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.mapframework.AppState;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.open.exception.LaunchException;
import com.baidu.mapframework.open.exception.MapAlreadyStartedException;
import com.baidu.mapframework.open.exception.TaskConflictException;
import com.baidu.mapframework.statistics.UserdataLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.platform.comapi.MapSdk;

/**
 * 任务启停调度器，使用闪屏页启动地图，再执行挂起的任务
 */
public class TaskLauncher {

    public static final String ACTION_TASK_LAUNCHER = "com.baidu.map.action.TASK_LAUNCHER";
    public static final String EXTRA_TASK_MODE = "LAUNCH_TASK_MODE";
    public static final String EXTRA_TASK_CODE = "LAUNCH_TASK_CODE";

    private static final String STAY_MAP_RECORD = "map_open_service_stay_map";

    /**
     * Set by launchTask and cleared only by release; until release is called, every later
     * launchTask throws TaskConflictException.
     */
    private boolean launching = false;
    private boolean taskJustRan = false;
    /**
     * Tasks keyed by runnable hash code, the same code sent to the launcher activity as
     * EXTRA_TASK_CODE.
     */
    private SparseArray<Runnable> pendingTasks = new SparseArray<>();

    private static class InstanceHolder {
        private static final TaskLauncher INSTANCE = new TaskLauncher();
    }

    public static TaskLauncher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private TaskLauncher() {
    }

    /**
     * 任务启动接口，地图在前台或已有任务在启动时，拒绝调起地图，直接抛出异常
     *
     * @param runnable task to run
     * @throws LaunchException
     */
    public synchronized void launchTask(final EntryHelper.EntryMode mode, final Runnable runnable) throws LaunchException {
        final int appStatus = AppState.getState();
        if (AppState.FORGROUND == appStatus) {
            throw new MapAlreadyStartedException();
        }
        if (launching) {
            throw new TaskConflictException();
        }
        launching = true;
        // The task is stored before the activity starts, so the code carried by the intent already
        // resolves when runTask is called.
        pendingTasks.put(runnable.hashCode(), runnable);
        startLauncherActivity(runnable.hashCode(), mode);
    }

    /**
     * 任务启动后重置控制位
     */
    public synchronized void release() {
        launching = false;
    }

    /**
     * 执行任务
     *
     * @param code the action code with runnable relation
     */
    public synchronized void runTask(int code) {
        // An unknown or already-run code does nothing.
        Runnable runnable = pendingTasks.get(code);
        if (null != runnable) {
            taskJustRan = true;
            // Runs on the caller's thread while holding the lock; removal comes after run, so a
            // task that throws stays stored.
            runnable.run();
            pendingTasks.remove(code);
        }
    }

    /**
     * 任务执行过后询问是否留在地图，否则直接关闭activity
     *
     * @param activity transparent activity
     */
    public synchronized void handleBack(final Activity activity) {
        // The stay-in-map dialog appears once per run task. It cannot be cancelled: one button
        // navigates to MapFramePage and records a statistic, the other finishes the activity.
        if (taskJustRan) {
            BMAlertDialog.Builder builder = new BMAlertDialog.Builder(activity);
            builder.setTitle(R.string.string_attention);
            builder.setMessage(R.string.are_you_stay_map);
            builder.setPositiveButton(R.string.stay_map, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    TaskManagerFactory.getTaskManager().navigateTo(MapSdk.getAppContext(), MapFramePage.class.getName());
                    UserdataLogStatistics.getInstance().addRecord(STAY_MAP_RECORD);
                }
            });
            builder.setNegativeButton(R.string.back_to_app, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.finish();
                }
            });
            builder.setCancelable(false);
            BMAlertDialog alertDialog = builder.create();
            alertDialog.show();

            // Cleared right after showing, so the next handleBack without a new task just finishes
            // the activity.
            taskJustRan = false;
        } else {
            activity.finish();
        }
    }

    private void startLauncherActivity(int taskCode, EntryHelper.EntryMode mode) {
        Intent intent = new Intent();
        // NEW_TASK is required because the activity is started from the application context rather
        // than an Activity; CLEAR_TASK discards the existing task stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setAction(ACTION_TASK_LAUNCHER);
        intent.putExtra(EXTRA_TASK_MODE, mode.toString());
        intent.putExtra(EXTRA_TASK_CODE, taskCode);
        intent.setClass(MapSdk.getAppContext(), WelcomeScreen.class);
        MapSdk.getAppContext().startActivity(intent);
    }
}
