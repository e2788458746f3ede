package com.baidu.mapframework.app.fpstack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.platform.comapi.MapSdk;

import java.util.Stack;

/**
 * Keeps the navigation history of the whole app (one record a shown page or task) and opens
 * pages: in the attached task when the page is registered there, else by starting its task with
 * the page named in the intent ("target_page_name").
 */
public class TaskManager {
    private static final String TAG = "TaskManager";

    public static final String EXTRA_TARGET_PAGE = "target_page_name";
    public static final String EXTRA_TARGET_TAG = "target_page_tag";
    public static final String EXTRA_TARGET_COM = "target_com_id";
    public static final String EXTRA_TARGET_ARGS = "target_page_args";
    public static final String EXTRA_BACK = "com.baidu.map.act.back";
    public static final String EXTRA_BACK_ARGS = "com.baidu.map.act.back_args";

    private static final String DEFAULT_TASK = "com.baidu.baidumaps.MapsActivity";

    private final Stack<HistoryRecord> historyRecords = new Stack<HistoryRecord>();
    private HistoryRecord rootRecord;
    /** The attached tasks, the latest on top. */
    private final Stack<BaseTask> tasks = new Stack<BaseTask>();

    TaskManager() {
    }

    /**
     * Makes task the container that pages open in.
     */
    public void attach(BaseTask task) {
        tasks.remove(task);
        tasks.push(task);
    }

    void detach(BaseTask task) {
        tasks.remove(task);
    }

    public Activity getContainerActivity() {
        return containerTask();
    }

    /**
     * The latest attached task that is not finishing: when a task finishes, the one below it is
     * the container again.
     */
    private BaseTask containerTask() {
        for (int i = tasks.size() - 1; i >= 0; i--) {
            if (!tasks.get(i).isFinishing()) {
                return tasks.get(i);
            }
        }
        return null;
    }

    /**
     * The container task when there is one, else the application.
     */
    public Context getContext() {
        BaseTask task = containerTask();
        if (task != null) {
            return task;
        }
        return MapSdk.getAppContext();
    }

    // ---------------------------------------------------------------- history

    public synchronized Stack<HistoryRecord> getHistoryRecords() {
        return historyRecords;
    }

    public synchronized HistoryRecord getLatestRecord() {
        return historyRecords.isEmpty() ? null : historyRecords.peek();
    }

    public synchronized HistoryRecord getRootRecord() {
        return rootRecord;
    }

    /**
     * Sets the record at the bottom of the history.
     */
    public synchronized void setRootRecord(HistoryRecord record) {
        if (rootRecord != null && !historyRecords.isEmpty() && historyRecords.get(0) == rootRecord) {
            historyRecords.remove(0);
        }
        rootRecord = record;
        if (record != null) {
            historyRecords.add(0, record);
        }
    }

    /**
     * Drops the whole history and starts it again from record.
     */
    public synchronized void resetRootRecord(HistoryRecord record) {
        historyRecords.clear();
        rootRecord = null;
        setRootRecord(record);
    }

    /**
     * Drops every record above the root record.
     */
    public synchronized void resetToRootRecord() {
        historyRecords.clear();
        if (rootRecord != null) {
            historyRecords.push(rootRecord);
        }
    }

    /**
     * Drops every record above the latest one that matches record, so that the next page opens
     * right above it. Does nothing when no record matches.
     */
    public synchronized void resetStackStatus(HistoryRecord record) {
        clearTop(record);
    }

    /**
     * Drops every record above the latest one that matches record (same component, task and page;
     * the tag too where both have one). Does nothing when no record matches.
     */
    public synchronized void clearTop(HistoryRecord record) {
        int index = indexOf(record);
        if (index < 0) {
            return;
        }
        while (historyRecords.size() > index + 1) {
            historyRecords.pop();
        }
    }

    /**
     * Removes the latest record that matches record.
     */
    public synchronized void removeStackRecord(HistoryRecord record) {
        int index = indexOf(record);
        if (index >= 0) {
            HistoryRecord removed = historyRecords.remove(index);
            if (removed == rootRecord) {
                rootRecord = null;
            }
        }
    }

    public synchronized void clear() {
        historyRecords.clear();
        rootRecord = null;
    }

    /**
     * Drops the history and the container; used when the app exits.
     */
    public synchronized void destroy() {
        clear();
        tasks.clear();
    }

    public synchronized String dump() {
        StringBuilder sb = new StringBuilder("history(").append(historyRecords.size()).append("):");
        for (HistoryRecord record : historyRecords) {
            sb.append("\n  ").append(record);
        }
        Log.d(TAG, sb.toString());
        return sb.toString();
    }

    private int indexOf(HistoryRecord record) {
        if (record == null) {
            return -1;
        }
        for (int i = historyRecords.size() - 1; i >= 0; i--) {
            if (historyRecords.get(i).matches(record)) {
                return i;
            }
        }
        return -1;
    }

    synchronized HistoryRecord popRecord() {
        if (historyRecords.isEmpty()) {
            return null;
        }
        HistoryRecord record = historyRecords.pop();
        if (record == rootRecord) {
            rootRecord = null;
        }
        return record;
    }

    /**
     * Records that record is now shown: when a matching record is already in the history, the
     * records above it are dropped; else record is pushed.
     */
    synchronized void pushRecord(HistoryRecord record) {
        int index = indexOf(record);
        if (index >= 0) {
            while (historyRecords.size() > index + 1) {
                historyRecords.pop();
            }
            HistoryRecord top = historyRecords.peek();
            top.pageSignature = record.pageSignature;
            top.taskSignature = record.taskSignature;
            return;
        }
        historyRecords.push(record);
    }

    // ---------------------------------------------------------------- navigation

    public void navigateTo(Context context, String pageName) {
        navigateTo(context, null, pageName, null, null);
    }

    public void navigateTo(Context context, String pageName, Bundle args) {
        navigateTo(context, null, pageName, null, args);
    }

    public void navigateTo(Context context, String pageName, String pageTag, Bundle args) {
        navigateTo(context, null, pageName, pageTag, args);
    }

    /**
     * Opens the page pageName (a class name) with the tag and arguments given. A page of the
     * attached task opens in it at once; a page of another task starts that task.
     */
    public void navigateTo(Context context, String comId, String pageName, String pageTag, Bundle args) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        String taskName = taskNameOf(pageName);
        BaseTask task = containerTask();
        if (task != null && !task.isFinishing() && task.getClass().getName().equals(taskName)) {
            task.navigateTo(comId, pageName, pageTag, args);
            return;
        }
        Context from = context != null ? context : getContext();
        if (from == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(from, taskName);
        intent.putExtra(EXTRA_TARGET_PAGE, pageName);
        intent.putExtra(EXTRA_TARGET_TAG, pageTag);
        intent.putExtra(EXTRA_TARGET_COM, comId);
        if (args != null) {
            intent.putExtra(EXTRA_TARGET_ARGS, args);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    /**
     * Starts the activity of intent and records it as a task without page.
     */
    public void navigateToTask(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Context from = context != null ? context : getContext();
        if (from == null) {
            return;
        }
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (intent.getComponent() != null) {
            String taskName = intent.getComponent().getClassName();
            BaseTask task = containerTask();
            // Bringing back the attached task itself adds no record.
            if (task == null || !task.getClass().getName().equals(taskName)) {
                pushRecord(new HistoryRecord(taskName, null));
            }
        }
        from.startActivity(intent);
    }

    /**
     * The task a page is registered with by @RegisterPage; the map activity when none.
     */
    static String taskNameOf(String pageName) {
        try {
            Class<?> clazz = Class.forName(pageName, false, TaskManager.class.getClassLoader());
            RegisterPage registerPage = clazz.getAnnotation(RegisterPage.class);
            if (registerPage != null && !TextUtils.isEmpty(registerPage.taskName())) {
                return registerPage.taskName();
            }
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "no page class " + pageName);
        }
        return DEFAULT_TASK;
    }
}
